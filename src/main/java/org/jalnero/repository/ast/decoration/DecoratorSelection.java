/*
 * Keeps the decorators in the order added, duplicates included, and iterates over them in that
 * order.
 */
package org.jalnero.repository.ast.decoration;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The decorators that should be applied to the code.
 * 
 */
public class DecoratorSelection implements Iterable<AstDecorator> {

    private List<AstDecorator> decorators = new LinkedList<AstDecorator>();

    public void addDecorator(AstDecorator decorator) {
        decorators.add(decorator);
    }

    public Iterator<AstDecorator> iterator() {
        // The iterator comes straight from the list, so its remove deletes a decorator.
        return decorators.iterator();
    }
}
