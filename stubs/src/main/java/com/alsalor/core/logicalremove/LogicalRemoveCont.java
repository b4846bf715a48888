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
        T entity = cont.findEx(id);
        if (cont instanceof LogicalRemoveOverride) {
            return ((LogicalRemoveOverride<T>) cont).disable(entity);
        }
        for (LogicalRemoveListener listener : LISTENERS) {
            listener.disableBefore((PersistableEntity) entity);
        }
        ((AuditableEntity) entity).setDeletedAt(new Date());
        ((AuditableEntity) entity).setDeletedBy(SessionManager.getUserId());
        return entity;
    }

    public <T> T enable(GenericCont<T> cont, Long id) throws Exception {
        T entity = cont.findEx(id);
        if (cont instanceof LogicalRemoveOverride) {
            return ((LogicalRemoveOverride<T>) cont).enable(entity);
        }
        for (LogicalRemoveListener listener : LISTENERS) {
            listener.enableBefore((PersistableEntity) entity);
        }
        ((AuditableEntity) entity).setDeletedAt(null);
        ((AuditableEntity) entity).setDeletedBy(null);
        return entity;
    }
}
