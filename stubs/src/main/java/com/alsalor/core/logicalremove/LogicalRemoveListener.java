/*
 * Stand-in for the base framework: told before an entity is disabled or enabled; an exception
 * stops it.
 */
package com.alsalor.core.logicalremove;

import com.alsalor.core.PersistableEntity;

public interface LogicalRemoveListener {

    void disableBefore(PersistableEntity entity) throws Exception;

    void enableBefore(PersistableEntity entity) throws Exception;
}
