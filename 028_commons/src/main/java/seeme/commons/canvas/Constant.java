/*
 * Short codes shared across the canvas: commands (select all, delete, refresh, hide), alignment
 * positions, highlight on and off, and the kinds of tools and elements such as connectors,
 * relation types, dividers, scribble pens, zoom and pan. As an interface holding only constants,
 * it lets any implementing class use these names unqualified. The groups reuse the same numbers,
 * so a code only has meaning against the group that the receiving code compares it with.
 */
package seeme.commons.canvas;

public interface Constant {

  short SELECT_ALL                    =  1;
  short DELETE                        =  2;
  short REFRESH                       =  3;
  short MODEL_REPAINT                 =  4;
  short HIDE                          =  5;
  short SUBSTITUTION_RELATION         =  6;
  short OVERVIEWWINDOW                =  7;

  /**
   * The nine alignment codes run from 9 to 17, clockwise from top left with centre last, followed
   * by the two highlight codes at 18 and 19.
   */
  short ALIGNMENT_TOP_LEFT            =  9;
  short ALIGNMENT_TOP_CENTER          = 10;
  short ALIGNMENT_TOP_RIGHT           = 11;
  short ALIGNMENT_RIGHT_CENTER        = 12;
  short ALIGNMENT_BOTTOM_RIGHT        = 13;
  short ALIGNMENT_BOTTOM_CENTER       = 14;
  short ALIGNMENT_BOTTOM_LEFT         = 15;
  short ALIGNMENT_LEFT_CENTER         = 16;
  short ALIGNMENT_CENTER              = 17;
  short HIGHLIGHT_MODE_ON             = 18;
  short HIGHLIGHT_MODE_OFF            = 19;

  /**
   * Values 10 to 19 here and below repeat the alignment and highlight values, so SELECT equals
   * ALIGNMENT_TOP_CENTER and ANDCONNECTOR equals HIGHLIGHT_MODE_ON.
   */
  short SELECT                        = 10;
  short ENTITY                        = 11;
  short ACTIVITY                      = 12;
  short ROLE                          = 13;
  short METABASISELEMENT              = 14;
  short MODIFIER                      = 15;

  short ANDCONNECTOR                  = 18;
  short ORCONNECTOR                   = 19;
  short XORCONNECTOR                  = 20;
  short OPTIONALCONNECTOR             = 21;
  short SYNCCONNECTOR                 = 22;
  short RELATION                      = 23;
  short METARELATION                  = 24;
  short ARROW2RELATION                = 25;
  short AGGREGATIONRELATION           = 26;
  short INHERITANCERELATION           = 27;
  short NOARROWRELATION               = 28;
  short ENTITYONRELATION              = 29;
  /**
   * The divider codes take 34 to 36, while 31 to 33 follow on the next lines, so the numbers are
   * not in the order of declaration.
   */
  short DIVIDERTOOL                   = 34;
  short DIVIDERAREATOOL               = 35;
  short DIVIDERSWIMTOOL               = 36;
  short SEGMENTLINE                   = 31;
  short HIDETOOL                      = 32;
  short EMPTYCONNECTOR                = 33;
  short UNSUBSTITUTE_RELATION         = 37;

  /**
   * The scribble pen colours and the eraser take 41 to 45, directly after the general scribble
   * code at 38.
   */
  short SCRIBBLE                      = 38;
  short BROOMTOOL                     = 39;
  short NULLTOOL                      = 40;
  short SCRIBBLE_BLACK                = 41;
  short SCRIBBLE_BLUE                 = 42;
  short SCRIBBLE_RED                  = 43;
  short SCRIBBLE_GREEN                = 44;
  short SCRIBBLE_ERASER               = 45;

  short ZOOM_TOOL                     = 46;
  short PAN_TOOL                      = 47;

  short SUPERMODIFIER                 = 50;
  short INVERT_SELECTION              = 51;
  /**
   * Shares 51 with INVERT_SELECTION, so a switch cannot use both as case labels.
   */
  short VAGUENESS                     = 51;
  short TEXT_SELECTION_TOOL           = 52;
  short COPY_FORMAT_TOOL              = 53;
  short TEXT_TOOL                     = 54;
  short NULL                          = 60;
}
