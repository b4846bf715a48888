/*
 * Stand-in for the base framework: the logical remove. Disabling marks an entity with the time and
 * the session user; enabling clears the marks. The registered listeners are told first, or the
 * controller does it all when it implements LogicalRemoveOverride.
 */
package com.alsalor.core.logicalremove;

import com.alsalor.core.AuditableEntity;
import com.alsalor.core.GenericCont;
import com.alsalor.core.PersistableEntity;
import com.alsalor.core.session.SessionManager;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;

@Stateless
@LocalBean
public class LogicalRemoveCont {

    private static final List<LogicalRemoveListener> LISTENERS = new CopyOnWriteArrayList<>();

    public static void addLogicalRemoveListeners(LogicalRemoveListener listener) {
        LISTENERS.add(listener);
    }

    public <T> T disable(GenericCont<T> cont, Long id) throws Exception {
        return mark(cont, id, true);
    }

    public <T> T enable(GenericCont<T> cont, Long id) throws Exception {
        return mark(cont, id, false);
    }

    private <T> T mark(GenericCont<T> cont, Long id, boolean disable) throws Exception {
        T entity = cont.findEx(id);
        if (cont instanceof LogicalRemoveOverride) {
            LogicalRemoveOverride<T> override = (LogicalRemoveOverride<T>) cont;
            return disable ? override.disable(entity) : override.enable(entity);
        }
        for (LogicalRemoveListener listener : LISTENERS) {
            if (disable) {
                listener.disableBefore((PersistableEntity) entity);
            } else {
                listener.enableBefore((PersistableEntity) entity);
            }
        }
        ((AuditableEntity) entity).setDeletedAt(disable ? new Date() : null);
        ((AuditableEntity) entity).setDeletedBy(disable ? SessionManager.getUserId() : null);
        return entity;
    }
}
