/*
 * Names three grid sizes as plain constants, with no fields or methods.
 */
package launcher.s10.galaxy.gridAdapter;

public enum MainGridSize {

  LARGE,
  SMALL,
  MEDIUM;
}
