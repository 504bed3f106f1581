// Stand-in for YACL's OptionDescription (not served by any registry here).
package dev.isxander.yacl3.api;

import java.util.Arrays;
import java.util.stream.Collectors;

import net.minecraft.class_2561;

public record OptionDescription(class_2561... lines) {
    public static OptionDescription of(class_2561... lines) { return new OptionDescription(lines); }

    public String text() {
        return Arrays.stream(lines).map(class_2561::getString).collect(Collectors.joining(" "));
    }
}
