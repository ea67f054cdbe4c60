/*
 * Predicates by node name that a merger asks whether a node is dropped or whether inserting beside
 * it is forbidden.
 */
package org.jalnero.repository.ast;

/**
 * Tells the {@link AstCombiner} how to treat the nodes of the trees it merges, by node name.
 */
public interface MergeConfiguration {

	public boolean shallBeRemoved(String nodeName);

	public boolean isInsertBeforeForbidden(String nodeName);

	public boolean isInsertAfterForbidden(String nodeName);

}
