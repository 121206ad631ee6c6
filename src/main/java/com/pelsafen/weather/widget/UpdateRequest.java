/*
 * Immutable pair of a widget id and a force flag, queued by UpdateService; equality and hash cover
 * both fields, so two requests match only when id and flag agree.
 */
package com.pelsafen.weather.widget;

class UpdateRequest {
    final int widgetId;
    final boolean forceUpdate;

    UpdateRequest(int widgetId, boolean forceUpdate) {
        this.widgetId = widgetId;
        this.forceUpdate = forceUpdate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UpdateRequest that = (UpdateRequest) o;

        return widgetId == that.widgetId && forceUpdate == that.forceUpdate;

    }

    @Override
    public int hashCode() {
        int result = widgetId;
        // Example: id 7 with force true hashes to 31 * 7 + 1 = 218.
        result = 31 * result + (forceUpdate ? 1 : 0);
        return result;
    }
}
