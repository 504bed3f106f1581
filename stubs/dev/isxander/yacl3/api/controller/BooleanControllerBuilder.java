// Stand-in for YACL's BooleanControllerBuilder (not served by any registry here): a toggle.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

public interface BooleanControllerBuilder extends ControllerBuilder<Boolean> {
    static BooleanControllerBuilder create(Option<Boolean> option) {
        return value -> value;
    }
}
