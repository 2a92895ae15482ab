// Stand-in for Minecraft: a sign's two sides of text and its wax.
package net.minecraft.world.level.block.entity;

import java.util.function.UnaryOperator;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class SignBlockEntity extends BlockEntity {
    private SignText frontText = new SignText();
    private SignText backText = new SignText();
    private boolean isWaxed;

    public SignBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public SignText getText(SignTextSlot slot) {
        return slot == SignTextSlot.FRONT ? frontText : backText;
    }

    /** How a player's edit, dye or glow ink reaches a side; returns whether the text changed. */
    public boolean updateText(UnaryOperator<SignText> updater, SignTextSlot slot) {
        // Unlike Minecraft, neither change marks the block changed nor notifies clients.
        SignText text = updater.apply(getText(slot));
        if (text.equals(getText(slot))) return false;
        if (slot == SignTextSlot.FRONT) {
            frontText = text;
        } else {
            backText = text;
        }
        return true;
    }

    public boolean isWaxed() {
        return isWaxed;
    }

    /** Returns whether the wax changed. */
    public boolean setWaxed(boolean waxed) {
        if (isWaxed == waxed) return false;
        isWaxed = waxed;
        return true;
    }
}
