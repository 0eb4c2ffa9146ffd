// Stand-in for Minecraft's GameRules: rule keys registered globally, values held per GameRules instance.
package net.minecraft.world.level;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;

public class GameRules {
    /**
     * Only six rules are registered here; the game registers many more.
     */
    private static final Map<Key<?>, Type<?>> f_46129_ = new TreeMap<>(Comparator.comparing(Key::m_46328_));
    public static final Key<BooleanValue> f_46132_ = m_46189_("mobGriefing", Category.MOBS, BooleanValue.m_46250_(true));
    public static final Key<BooleanValue> f_46133_ = m_46189_("keepInventory", Category.PLAYER, BooleanValue.m_46250_(false));
    public static final Key<BooleanValue> f_46140_ = m_46189_("doDaylightCycle", Category.UPDATES, BooleanValue.m_46250_(true));
    public static final Key<IntegerValue> f_46143_ = m_46189_("randomTickSpeed", Category.UPDATES, IntegerValue.m_46312_(3));
    public static final Key<BooleanValue> f_46150_ = m_46189_("doWeatherCycle", Category.UPDATES, BooleanValue.m_46250_(true));
    public static final Key<BooleanValue> f_46144_ = m_46189_("sendCommandFeedback", Category.CHAT, BooleanValue.m_46250_(true));
    private final Map<Key<?>, Value<?>> f_46130_ = new LinkedHashMap<>();

    public static <T extends Value<T>> Key<T> m_46189_(String name, Category category, Type<T> type) {
        Key<T> key = new Key<>(name, category);
        if (f_46129_.put(key, type) != null) throw new IllegalStateException("Duplicate game rule registration for " + name);
        return key;
    }

    /** Every registered rule at its default value. */
    public GameRules() { f_46129_.forEach((k, t) -> f_46130_.put(k, t.m_46352_())); }

    /** Every registered rule, read from a saved "GameRules" tag where present. */
    public GameRules(CompoundTag tag) {
        this();
        f_46130_.forEach((k, v) -> { if (tag.m_128441_(k.m_46328_())) v.m_7377_(tag.m_128461_(k.m_46328_())); });
    }

    public CompoundTag m_46163_() {
        CompoundTag tag = new CompoundTag();
        f_46130_.forEach((k, v) -> tag.m_128359_(k.m_46328_(), v.m_5831_()));
        return tag;
    }

    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T m_46170_(Key<T> key) { return (T) f_46130_.get(key); }
    public boolean m_46207_(Key<BooleanValue> key) { return m_46170_(key).m_46223_(); }
    public int m_46215_(Key<IntegerValue> key) { return m_46170_(key).m_46288_(); }

    /** Calls the visitor once per registered rule, in name order (as /gamerule lists them). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void m_46164_(GameRuleTypeVisitor visitor) { f_46129_.forEach((k, t) -> visitor.m_6889_((Key) k, (Type) t)); }

    /**
     * Only this generic visit is called; the game's visitor also gets visitBoolean or visitInteger
     * for each rule, and this visitor has no such methods.
     */
    public interface GameRuleTypeVisitor {
        default <T extends Value<T>> void m_6889_(Key<T> key, Type<T> type) {}
    }

    public static final class Key<T extends Value<T>> {
        final String f_46323_;

        /**
         * The category is dropped; the game's Key keeps it and returns it.
         */
        public Key(String id, Category category) { this.f_46323_ = id; }

        public String m_46328_() { return f_46323_; }
        public String toString() { return f_46323_; }
        public boolean equals(Object o) { return o instanceof Key<?> k && k.f_46323_.equals(f_46323_); }
        public int hashCode() { return f_46323_.hashCode(); }
    }

    public enum Category { PLAYER, MOBS, UPDATES, CHAT }

    public static class Type<T extends Value<T>> {
        private final Supplier<ArgumentType<?>> f_46337_;
        private final Function<Type<T>, T> f_46338_;

        Type(Supplier<ArgumentType<?>> argument, Function<Type<T>, T> constructor) { this.f_46337_ = argument; this.f_46338_ = constructor; }

        /** createArgument: the /gamerule value argument of this rule type */
        public RequiredArgumentBuilder<CommandSourceStack, ?> m_46358_(String name) { return Commands.m_82129_(name, f_46337_.get()); }
        public T m_46352_() { return f_46338_.apply(this); }
    }

    public abstract static class Value<T extends Value<T>> {
        public Value(Type<T> type) {}

        /** Sets the value from its text form (as typed after /gamerule or saved in level.dat). */
        public abstract void m_7377_(String text);
        public abstract String m_5831_();
        public String toString() { return m_5831_(); }
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean f_46219_;

        public BooleanValue(Type<BooleanValue> type, boolean value) { super(type); this.f_46219_ = value; }

        public static Type<BooleanValue> m_46250_(boolean defaultValue) { return new Type<>(BoolArgumentType::bool, t -> new BooleanValue(t, defaultValue)); }
        public boolean m_46223_() { return f_46219_; }
        public void m_7377_(String text) { f_46219_ = Boolean.parseBoolean(text); }
        public String m_5831_() { return Boolean.toString(f_46219_); }
    }

    public static class IntegerValue extends Value<IntegerValue> {
        private int f_46284_;

        public IntegerValue(Type<IntegerValue> type, int value) { super(type); this.f_46284_ = value; }

        public static Type<IntegerValue> m_46312_(int defaultValue) { return new Type<>(IntegerArgumentType::integer, t -> new IntegerValue(t, defaultValue)); }
        public int m_46288_() { return f_46284_; }

        public void m_7377_(String text) {
            try { f_46284_ = Integer.parseInt(text); } catch (NumberFormatException e) { f_46284_ = 0; }
        }

        public String m_5831_() { return Integer.toString(f_46284_); }
    }
}
