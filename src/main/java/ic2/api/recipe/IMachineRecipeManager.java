package ic2.api.recipe;

/**
 * An accept test can match even when the input amount is too small.
 */
public interface IMachineRecipeManager<RI, RO, I> {
	/**
	 * Finds the recipe for the input.
	 *
	 * @param acceptTest only test whether the input is accepted, ignoring its amount
	 * @return the recipe and the input left after it, or null if no recipe matches
	 */
	MachineRecipeResult<RI, RO, I> apply(I input, boolean acceptTest);
}
