// Server API stand-in, see README.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

public class BlockExplodeEvent extends Event {

    private final Block block;
    private final List<Block> blocks;

    public BlockExplodeEvent(Block block, List<Block> blocks) {
        this.block = block;
        this.blocks = blocks;
    }

    public Block getBlock() {
        return block;
    }

    /**
     * This returns the block itself, whereas Bukkit gives a BlockState snapshot.
     */
    public Block getExplodedBlockState() {
        return block;
    }

    public List<Block> blockList() {
        return blocks;
    }
}
