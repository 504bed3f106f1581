// Stand-in for YACL's YetAnotherConfigLib (not served by any registry here): the config, its
// builder, and the screen that lists the options and saves them.
package dev.isxander.yacl3.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_437;

public final class YetAnotherConfigLib {
    private final class_2561 title;
    private final List<ConfigCategory> categories;
    private final Runnable saveFunction;

    private YetAnotherConfigLib(class_2561 title, List<ConfigCategory> categories, Runnable saveFunction) {
        this.title = title;
        this.categories = categories;
        this.saveFunction = saveFunction;
    }

    public static Builder createBuilder() { return new Builder(); }

    public List<ConfigCategory> categories() { return categories; }

    /** The parent would be shown again on close; nothing is drawn here. */
    public class_437 generateScreen(class_437 parent) { return new Screen(this); }

    public static final class Builder {
        private class_2561 title;
        private final List<ConfigCategory> categories = new ArrayList<>();
        private Runnable saveFunction = () -> {};

        public Builder title(class_2561 title) { this.title = title; return this; }
        public Builder category(ConfigCategory category) { categories.add(category); return this; }
        public Builder save(Runnable saveFunction) { this.saveFunction = saveFunction; return this; }
        public YetAnotherConfigLib build() { return new YetAnotherConfigLib(title, List.copyOf(categories), saveFunction); }
    }

    /** The generated screen: its lines show each option's label and pending value. */
    public static final class Screen extends class_437 {
        public final YetAnotherConfigLib config;

        Screen(YetAnotherConfigLib config) {
            super(config.title);
            this.config = config;
        }

        public List<String> lines() {
            List<String> lines = new ArrayList<>(List.of(title.getString()));
            for (ConfigCategory category : config.categories) {
                lines.add("[" + category.name().getString() + "]");
                for (Option<?> option : category.options()) {
                    lines.add(option.name().getString() + ": " + option.pendingValue()
                            + "  (" + option.description().text() + ")");
                }
            }
            return lines;
        }

        /** The save button: changed values go to their setters, then the save function runs. */
        public void save() {
            for (ConfigCategory category : config.categories) {
                for (Option<?> option : category.options()) option.applyValue();
            }
            config.saveFunction.run();
        }
    }
}
