/*
 * Holds two UUIDs, set once in the constructor and only read afterwards: a reference id and its
 * snippet id.
 */
package org.jalnero.repository;

import java.util.UUID;

public class CodeSnippetRef {

	private UUID refId;
	private UUID snippetId;
	
	public CodeSnippetRef(UUID refId, UUID snippetId) {
		this.refId = refId;
		this.snippetId = snippetId;
	}
	
	public UUID getCodeSnippetId() {
		return snippetId;
	}
	
	public UUID getRefId() {
		return refId;
	}
}
