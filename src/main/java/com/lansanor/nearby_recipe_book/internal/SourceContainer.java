package com.lansanor.nearby_recipe_book.internal;

import com.lansanor.nearby_recipe_book.mixin.accessor.AbstractHorseAccessor;

import java.util.UUID;

import net.minecraft.class_1263;
import net.minecraft.class_1297;
import net.minecraft.class_1492;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_3218;

/**
 * Identifies a source container (or the virtual player-bundle slot) that an item came from.
 * Implements value equality so instances can be used as map keys.
 *
 * <p>Resolution to a live container happens lazily in {@link #resolve(class_3218, class_1657)}.
 */
public final class SourceContainer {

    /** What kind of source this is. */
    public enum Kind { BLOCK, ENTITY, ENDER, BUNDLE }

    private final Kind kind;
    private final class_2338 pos;    // BLOCK only
    private final UUID entityId;     // ENTITY only
    private final int bundleSlot;    // BUNDLE only

    private SourceContainer(Kind kind, class_2338 pos, UUID entityId, int bundleSlot) {
        this.kind       = kind;
        this.pos        = pos;
        this.entityId   = entityId;
        this.bundleSlot = bundleSlot;
    }

    // -------------------------------------------------------------------------
    // Static factory methods
    // -------------------------------------------------------------------------

    /** Create a BLOCK source from a world position (stored as an immutable copy). */
    public static SourceContainer block(class_2338 pos) {
        // A mutable position changed after this call would alter the hashCode of a key already
        // stored in a map; the copy keeps the key fixed.
        return new SourceContainer(Kind.BLOCK, pos.method_10062(), null, -1);
    }

    /** Create an ENTITY source from an entity UUID. */
    public static SourceContainer entity(UUID uuid) {
        return new SourceContainer(Kind.ENTITY, null, uuid, -1);
    }

    /** Create an ENDER source (the player's personal ender chest). */
    public static SourceContainer ender() {
        return new SourceContainer(Kind.ENDER, null, null, -1);
    }

    /** Create a BUNDLE source for the bundle in the given player slot. */
    public static SourceContainer bundle(int slotIndex) {
        return new SourceContainer(Kind.BUNDLE, null, null, slotIndex);
    }

    // -------------------------------------------------------------------------
    // Accessors
    // -------------------------------------------------------------------------

    public Kind kind()       { return kind; }
    /**
     * -1 for every kind except BUNDLE.
     */
    public int bundleSlot()  { return bundleSlot; }

    // -------------------------------------------------------------------------
    // Container resolution
    // -------------------------------------------------------------------------

    /**
     * Resolve this source to a live container.
     *
     * <ul>
     *   <li>BLOCK  — queries the block entity at the stored position.</li>
     *   <li>ENTITY — queries the entity by UUID; direct container instances are
     *               returned as-is; otherwise qualifying {@code class_1492} entities
     *               expose their inventory via {@link AbstractHorseAccessor}.</li>
     *   <li>ENDER   — returns the player's personal ender chest container.</li>
     *   <li>BUNDLE  — bundles are not positioned in a level; returns {@code null}.</li>
     * </ul>
     *
     * @param level  the server level that owns the source's dimension
     * @param player the player requesting the pull (required for ENDER)
     * @return the live container, or {@code null} if not resolvable
     */
    public class_1263 resolve(class_3218 level, class_1657 player) {
        return switch (kind) {
            // ENDER is the only kind that needs the player. Without one it resolves to null rather
            // than throwing.
            case ENDER -> player == null ? null : player.method_7274();

            case BUNDLE -> null; // bundle is an item stack slot, not a level container

            case BLOCK -> {
                if (pos == null) yield null;
                class_2586 be = level.method_8321(pos);
                // Yields null both when no block entity exists and when the one present is not a
                // container.
                yield (be instanceof class_1263 c) ? c : null;
            }

            case ENTITY -> {
                if (entityId == null) yield null;
                // A missing entity fails both instanceof checks below and ends at yield null.
                class_1297 entity = level.method_66347(entityId);
                // Direct containers are checked first, so the accessor path below is used only for
                // entities that are not containers themselves.
                if (entity instanceof class_1263 c) {
                    yield c;
                }
                // Entities that are not containers themselves expose their
                // inventory through the accessor, when the flag check passes.
                if (entity instanceof class_1492 chested
                        && chested.method_6703()
                        && chested instanceof AbstractHorseAccessor accessor) {
                    yield accessor.nearbyRecipeBook$getInventory();
                }
                yield null;
            }
        };
    }

    // -------------------------------------------------------------------------
    // Equality and hashCode
    // -------------------------------------------------------------------------

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SourceContainer other)) return false;
        // Kinds are compared first, so each branch below reads only the field its kind sets.
        // Unused fields stay null or -1 and are never compared.
        if (this.kind != other.kind) return false;
        return switch (kind) {
            case BLOCK  -> this.pos.equals(other.pos);
            case ENTITY -> this.entityId.equals(other.entityId);
            // All ENDER sources are equal, whichever player they came from, so one map holds at
            // most one ENDER key.
            case ENDER  -> true;
            case BUNDLE -> this.bundleSlot == other.bundleSlot;
        };
    }

    @Override
    public int hashCode() {
        return switch (kind) {
            // Built from the same fields equals compares, so equal sources hash alike. For
            // example, BUNDLE slot 3 hashes to 31 * h + 3, where h is the enum's hash. Enum hashes
            // are identity-based, so values differ between JVM runs and suit only in-memory maps.
            case BLOCK  -> 31 * kind.hashCode() + pos.hashCode();
            case ENTITY -> 31 * kind.hashCode() + entityId.hashCode();
            case ENDER  -> kind.hashCode();
            case BUNDLE -> 31 * kind.hashCode() + bundleSlot;
        };
    }

    @Override
    public String toString() {
        return switch (kind) {
            case BLOCK  -> "SourceContainer{BLOCK " + pos + "}";
            case ENTITY -> "SourceContainer{ENTITY " + entityId + "}";
            case ENDER  -> "SourceContainer{ENDER}";
            case BUNDLE -> "SourceContainer{BUNDLE slot=" + bundleSlot + "}";
        };
    }
}
