package com.brabeza.activation;

/** Asks the session with the given id to keep a filter. */
class FilterSaveRequest {
    final int sessionId;
    private final FilterModel model;

    FilterSaveRequest(int sessionId, FilterModel model) {
        this.sessionId = sessionId;
        this.model = model;
    }

    FilterModel getModel() {
        return model;
    }
}
