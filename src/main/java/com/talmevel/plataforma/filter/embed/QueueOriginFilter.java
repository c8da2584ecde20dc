/*
 * Carries two sets of queue-origin statuses for a query filter, one to match and one to exclude;
 * each set can be assigned directly, rebuilt from varargs, or cleared to null.
 */
package com.talmevel.plataforma.filter.embed;

import com.talmevel.plataforma.entity.type.QueueOriginStatusType;
import com.talmevel.plataforma.util.CollectionUtil;

import java.util.Set;

public class QueueOriginFilter {

    private Set<QueueOriginStatusType> queueOriginStatus;
    private Set<QueueOriginStatusType> queueOriginStatusNotIn;

    public Set<QueueOriginStatusType> getQueueOriginStatus() {
        return queueOriginStatus;
    }

    public void setQueueOriginStatus(Set<QueueOriginStatusType> queueOriginStatus) {
        this.queueOriginStatus = queueOriginStatus;
    }

    public Set<QueueOriginStatusType> getQueueOriginStatusNotIn() {
        return queueOriginStatusNotIn;
    }

    public void setQueueOriginStatusNotIn(Set<QueueOriginStatusType> queueOriginStatusNotIn) {
        this.queueOriginStatusNotIn = queueOriginStatusNotIn;
    }

    /**
     * Replaces the whole include set with one built from the arguments instead of adding to the
     * existing one: calling it with A and then with B leaves only B.
     */
    public void addQueueOriginStatus(QueueOriginStatusType... values) {
        queueOriginStatus = CollectionUtil.arrayToSet(values);
    }

    public void addQueueOriginStatusNotIn(QueueOriginStatusType... values) {
        queueOriginStatusNotIn = CollectionUtil.arrayToSet(values);
    }

    public void clearQueueOriginStatus() {
        queueOriginStatus = null;
    }

    public void clearQueueOriginStatusNotIn() {
        queueOriginStatusNotIn = null;
    }
}
