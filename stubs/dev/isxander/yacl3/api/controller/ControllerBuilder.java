// Stand-in for YACL's ControllerBuilder (not served by any registry here): keeps a value the
// user sets within what the control allows.
package dev.isxander.yacl3.api.controller;

@FunctionalInterface
public interface ControllerBuilder<T> {
    T constrain(T value);
}
