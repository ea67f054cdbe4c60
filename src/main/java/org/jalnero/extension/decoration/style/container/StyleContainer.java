package org.jalnero.extension.decoration.style.container;

/**
 * Container representing a style.
 */
public abstract class StyleContainer {
    /**
     * Empty constructor.
     */
    public StyleContainer() {
        // Both constructors call the abstract parse before subclass field initializers run, so
        // parse must accept empty text and not rely on subclass fields.
        this.parse("");
    }

    /**
     * Constructor.
     * 
     * @param text The text to parse.
     */
    public StyleContainer(String text) {
        this.parse(text);
    }

    /**
     * Method to parse a given text.
     * 
     * @param text The text to parse for the style to display.
     */
    public abstract void parse(String text);

    /**
     * Method to render the attribute value. This is used in a XML-Context.
     * 
     * @return The value attribute.
     */
    public abstract String renderValueAttribute();

    /**
     * Method to render the id attribute. This is used in a XML-Context.
     * 
     * @return The id attribute.
     */
    public abstract String renderIdAttribute();

    @Override
    public abstract StyleContainer clone();
}
