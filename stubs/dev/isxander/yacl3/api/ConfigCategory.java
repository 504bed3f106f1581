// Stand-in for YACL's ConfigCategory (not served by any registry here).
package dev.isxander.yacl3.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;

public record ConfigCategory(class_2561 name, List<Option<?>> options) {
    public static Builder createBuilder() { return new Builder(); }

    public static final class Builder {
        private class_2561 name;
        private final List<Option<?>> options = new ArrayList<>();

        public Builder name(class_2561 name) { this.name = name; return this; }
        public Builder option(Option<?> option) { options.add(option); return this; }
        /**
         * This builder accepts a missing name, which YACL's own builder rejects with an exception.
         */
        public ConfigCategory build() { return new ConfigCategory(name, List.copyOf(options)); }
    }
}
