package app.query;

import java.util.EventListener;

/**
 * Listener for query model events, suitable for registration in an EventListenerList.
 */
public interface ModelListener extends EventListener {

    void onRefresh();

    void onSelect(QueryItem item);

    void onClose();

    void onClear();
}
