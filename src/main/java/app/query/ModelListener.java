/*
 * Listener for refresh, selection, close and clear events; a selection carries a query property.
 */
package app.query;

import com.talvitec.model.core2.QueryProperty;

import java.util.EventListener;

public interface ModelListener extends EventListener {

    void onRefresh();

    void onSelect(QueryProperty item);

    void onClose();

    void onClear();
}
