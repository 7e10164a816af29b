/*
 * An event with no data; its arrival alone is the signal.
 */
package com.fendezo.axz.core.model.event;

public class EventRefreshTxBind {
}
