package org.jalnero.repository;

/**
 * The repository that XML content is converted into.
 */
public class XmlFileSystemRepository {

}
