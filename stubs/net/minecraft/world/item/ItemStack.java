// Stand-in for Minecraft 1.21.1's ItemStack: item, count and data components; only the members this project calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
	public static final ItemStack EMPTY = new ItemStack((ItemLike) null, 0);
	private final Item item;
	private int count;
	private final Map<DataComponentType<?>, Object> components = new HashMap<>();

	public ItemStack(ItemLike item) {
		this(item, 1);
	}

	public ItemStack(ItemLike item, int count) {
		this.item = item == null ? null : item.asItem();
		this.count = count;
	}

	public boolean isEmpty() {
		return item == null || item == Items.AIR || count <= 0;
	}

	public Item getItem() {
		return isEmpty() ? Items.AIR : item;
	}

	public boolean is(Item item) {
		return getItem() == item;
	}

	public Stream<TagKey<Item>> getTags() {
		return BuiltInRegistries.ITEM.getTags(getItem());
	}

	public int getCount() {
		return isEmpty() ? 0 : count;
	}

	public void grow(int increment) {
		count += increment;
	}

	public ItemStack split(int amount) {
		ItemStack split = copyWithCount(Math.min(amount, getCount()));
		count -= split.getCount();
		return split;
	}

	/**
	 * Reads the item's default only; Minecraft reads the stack's max_stack_size component, which
	 * one stack can override.
	 */
	public int getMaxStackSize() {
		return getItem().getDefaultMaxStackSize();
	}

	@SuppressWarnings("unchecked")
	public <T> T get(DataComponentType<? extends T> type) {
		return (T) components.get(type);
	}

	public <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
		T value = get(type);
		return value != null ? value : defaultValue;
	}

	@SuppressWarnings("unchecked")
	public <T> T set(DataComponentType<? super T> type, T value) {
		return (T) components.put(type, value);
	}

	public Component getHoverName() {
		Component name = get(DataComponents.CUSTOM_NAME);
		return name != null ? name : Component.translatable(getItem().getDescriptionId());
	}

	public ItemStack copy() {
		return copyWithCount(count);
	}

	public ItemStack copyWithCount(int count) {
		if (isEmpty()) return EMPTY;
		ItemStack copy = new ItemStack(item, count);
		copy.components.putAll(components);
		return copy;
	}

	public static boolean isSameItemSameComponents(ItemStack stack, ItemStack other) {
		return stack.is(other.getItem()) && stack.components.equals(other.components);
	}

	// keeps the item, count and custom data
	public Tag saveOptional(HolderLookup.Provider registries) {
		CompoundTag tag = new CompoundTag();
		if (isEmpty()) return tag;
		tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
		tag.putInt("count", count);
		// Minecraft writes each changed component under a components key; a top-level custom_data
		// key is not its format.
		CustomData data = get(DataComponents.CUSTOM_DATA);
		if (data != null) tag.put("custom_data", data.copyTag());
		return tag;
	}

	public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
		if (!tag.contains("id")) return EMPTY;
		// A tag without count gives count 0 and so an empty stack; Minecraft's codec reads a
		// missing count as 1.
		ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(tag.getString("id"))), tag.getInt("count"));
		if (tag.contains("custom_data")) stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag.getCompound("custom_data")));
		return stack;
	}

	@Override
	public String toString() {
		CustomData data = get(DataComponents.CUSTOM_DATA);
		return getCount() + " " + BuiltInRegistries.ITEM.getKey(getItem()) + (data != null ? " " + data.copyTag() : "");
	}
}
