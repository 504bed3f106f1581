// Stand-in for YACL's Option (not served by any registry here): a binding to a setting with a
// pending value that the controller keeps in range.
package dev.isxander.yacl3.api;

import dev.isxander.yacl3.api.controller.ControllerBuilder;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.class_2561;

public final class Option<T> {
    private final class_2561 name;
    private final OptionDescription description;
    private final Supplier<T> getter;
    private final Consumer<T> setter;
    private ControllerBuilder<T> controller;
    private T pending;

    private Option(class_2561 name, OptionDescription description, Supplier<T> getter, Consumer<T> setter) {
        this.name = name;
        this.description = description;
        this.getter = getter;
        this.setter = setter;
        this.pending = getter.get();
    }

    public static <T> Builder<T> createBuilder() { return new Builder<>(); }

    public class_2561 name() { return name; }
    public OptionDescription description() { return description; }
    public T pendingValue() { return pending; }

    public void requestSet(T value) { pending = controller.constrain(value); }

    public boolean changed() { return !Objects.equals(pending, getter.get()); }

    public void applyValue() {
        if (changed()) setter.accept(pending);
    }

    public static final class Builder<T> {
        private class_2561 name;
        private OptionDescription description = OptionDescription.of();
        private Supplier<T> getter;
        private Consumer<T> setter;
        private Function<Option<T>, ? extends ControllerBuilder<T>> controller;

        public Builder<T> name(class_2561 name) { this.name = name; return this; }
        public Builder<T> description(OptionDescription description) { this.description = description; return this; }

        /** The default is what the setting holds when nothing set it; the getter reads it. */
        public Builder<T> binding(T defaultValue, Supplier<T> getter, Consumer<T> setter) {
            // Here the default replaces a null from the getter. In YACL the default is the value
            // that resetting the option restores, and the getter's result is used as it is.
            this.getter = () -> Objects.requireNonNullElse(getter.get(), defaultValue);
            this.setter = setter;
            return this;
        }

        public Builder<T> controller(Function<Option<T>, ? extends ControllerBuilder<T>> controller) {
            this.controller = controller;
            return this;
        }

        public Option<T> build() {
            Option<T> option = new Option<>(name, description, getter, setter);
            option.controller = controller.apply(option);
            return option;
        }
    }
}
