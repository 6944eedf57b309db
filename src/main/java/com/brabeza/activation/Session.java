package com.brabeza.activation;

/** The one local session of the open document; it keeps the last filter sent to it. */
class Session {
    private static final Session instance = new Session();
    private FilterModel savedFilter = null;

    static Session getInstance() {
        return instance;
    }

    Session getCurrent() {
        return this;
    }

    int getId() {
        return 1;
    }

    void keep(FilterSaveRequest request) {
        if (request.sessionId == getId()) {
            savedFilter = request.getModel();
        }
    }

    FilterModel getSavedFilter() {
        return savedFilter;
    }
}
