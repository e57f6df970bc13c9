/*
 * Pairs a matched recipe with the input stack that remains after one operation.
 */
package ic2.api.recipe;

public record MachineRecipeResult<RI, RO, I>(MachineRecipe<RI, RO> recipe, I adjustedInput) {
}
