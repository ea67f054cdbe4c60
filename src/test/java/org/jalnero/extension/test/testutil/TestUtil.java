/*
 * Helpers for parser tests: one builds an AST from a file's text, the other renders token nodes as
 * compact position strings for comparison with expected text.
 */
package org.jalnero.extension.test.testutil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.jalnero.language.java.parser.JavaAstBuilder;
import org.jalnero.repository.ast.Token;
import org.jalnero.repository.ast.TokenNode;
import org.jalnero.repository.ast.TreeNode;

public class TestUtil {
    public static TreeNode readFileInAST(String file) throws Exception {
        // Files.readString decodes the file as UTF-8.
        return JavaAstBuilder.buildAst(Files.readString(Path.of(file)));
    }

    /**
     * One NAME:line:col-endLine:endCol-length offset per token.
     */
    public static String tokenNodeListToString(List<TokenNode> nodes, String separator) {
        // Entries are joined with the separator and nothing is added at either end, so an empty
        // list gives an empty string.
        return nodes.stream().map(node -> {
            Token t = node.getToken();
            return node.getName() + ":" + t.getLine() + ":" + t.getCol() + "-" + t.getEndLine() + ":"
                    + t.getEndCol() + "-" + t.getLength() + " " + t.getOffset();
        }).collect(Collectors.joining(separator));
    }
}
