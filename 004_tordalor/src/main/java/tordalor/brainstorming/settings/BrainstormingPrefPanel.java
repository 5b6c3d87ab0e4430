/*
 * Preference panel that edits the brainstorming card width and height and five colours. Each
 * setting is wrapped in a SettingValue that holds the persisted value, a default and the current
 * value, and keeps its spinner or hex text field in step in both directions. initPrefPanel must
 * build the components before it reads the settings, because each wrapper writes to its component
 * and listens on it as soon as it is constructed. Reset sets every value to null, which the fields
 * show as the default; Undo returns to the persisted values; and saveSettings writes only the
 * values that differ from what was loaded.
 */
package tordalor.brainstorming.settings;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.annotation.Resource;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import net.miginfocom.swing.MigLayout;

import seeme.gui.prefs.AbstractPrefPanel;
import seeme.gui.prefs.IPrefPanel;
import seeme.gui.prefs.InvalidInputException;

import tordalor.brainstorming.SeeMeBrainstormingConstants;
import tordalor.brainstorming.util.ResourceHelper;

public class BrainstormingPrefPanel extends AbstractPrefPanel {

  private static final long serialVersionUID = 8754353614491944957L;

  @Resource
  private BrainstormingSettings settings;

  // components
  private JSpinner spinnerCardWidth;
  private JSpinner spinnerCardHeight;
  private JTextField textBrainTableColor1;
  private JTextField textBrainTableColor2;
  private JTextField textBrainTableBorderColor;
  private JTextField textCardAreaColor;
  private JTextField textCardStackColor;

  private SpinnerSettingValue cardWidth;
  private SpinnerSettingValue cardHeight;
  private ColorSettingValue brainTableColor1;
  private ColorSettingValue brainTableColor2;
  private ColorSettingValue brainTableBorderColor;
  private ColorSettingValue cardAreaColor;
  private ColorSettingValue cardStackColor;

  /**
   * Holds the value of one setting. A null value means the setting has no value of its own: the
   * component then shows the default, and saveSettings calls the matching reset method.
   */
  private abstract class SettingValue<T, C extends Component> {

    private T originalValue;
    private T defaultValue;
    private T value;
    private C component;

    public SettingValue(T value, T defaultValue, C component) {
      super();
      this.originalValue = value;
      this.value = value;
      this.defaultValue = defaultValue;
      this.component = component;
      // update runs in this constructor, before the subclass registers its listener, so filling in
      // the initial value triggers no change callback.
      update();
    }

    /**
     * A value equal to the current one is ignored. This ends the loop that starts when a chooser
     * sets a colour: update rewrites the text field, and the field's listener reports the same
     * colour back.
     */
    public void setValue(T value, Component source) {
      if (value == null && this.value == null) {
        return;
      } else if (value != null && value.equals(this.value)) {
        return;
      }
      this.value = value;
      // The component that reported the change is not rewritten. The spinner already shows the
      // value, and Swing does not allow a document to be changed from inside its own
      // DocumentListener.
      if (source != this.component) {
        update();
      }
    }

    public T getValue() {
      return value;
    }

    /**
     * Returns to the value read when the panel was filled; the null source makes update rewrite
     * the component.
     */
    public void reset() {
      setValue(originalValue, null);
    }

    /**
     * Compared with the value that was loaded. A null original counts as changed only once a value
     * is set. Any other original counts as changed when it differs from the current value,
     * including when the current value is null.
     */
    public boolean isChanged() {
      if (this.originalValue == null && this.value == null) {
        return false;
      } else if (this.originalValue != null) {
        return !this.originalValue.equals(value);
      }
      return true;
    }

    public boolean isRemoved() {
      return value == null;
    }

    protected C getComponent() {
      return component;
    }

    public T getDefaultValue() {
      return defaultValue;
    }

    protected abstract void update();

  }

  /**
   * Binds an Integer setting to a spinner: update pushes the value into the spinner, and
   * stateChanged copies the spinner's value back.
   */
  private class SpinnerSettingValue extends SettingValue<Integer, JSpinner> implements
      ChangeListener {

    public SpinnerSettingValue(Integer value, Integer defaultValue, JSpinner spinner) {
      super(value, defaultValue, spinner);
      spinner.addChangeListener(this);
    }

    @Override
    protected void update() {
      // A null value shows the default, for example 200 for the card width.
      Integer value = getValue() != null ? getValue() : getDefaultValue();
      getComponent().setValue(value);
    }

    @Override
    public void stateChanged(ChangeEvent e) {
      // A JSpinner built with no arguments uses a number model holding Integer values, so the cast
      // holds.
      JSpinner spinner = (JSpinner) e.getSource();
      setValue((Integer) spinner.getValue(), spinner);
    }
  }

  private class ColorSettingValue extends SettingValue<Color, JTextField> implements DocumentListener {

    public ColorSettingValue(Color value, Color defaultValue, JTextField textField) {
      super(value, defaultValue, textField);
      textField.getDocument().addDocumentListener(this);
    }

    @Override
    protected void update() {
      Color value = getValue() != null ? getValue() : getDefaultValue();
      getComponent().setText(getColorAsHexString(value));
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
      updateColor();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
      updateColor();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
      updateColor();
    }

    private void updateColor() {
      // All three document callbacks re-read the whole text. An empty field, such as between the
      // remove and insert steps of setText, leaves the value alone.
      String text = getComponent().getText();
      if (text.length() == 0) {
        return;
      }
      // Partial input such as "#" is no colour yet: the stored value stays until the text is one.
      try {
        // Color.decode reads the text as one number, so shorter input already gives a colour:
        // "#12" yields red 0, green 0, blue 18.
        setValue(Color.decode(text), getComponent());
      } catch (NumberFormatException e) {
        return;
      }
    }

  }

  public BrainstormingPrefPanel() {
    super();
    this.title = "Brainstorming";
  }

  @Override
  public IPrefPanel.Exitcode saveSettings() throws InvalidInputException {
    // A setting is written only if it changed. A null value resets the stored setting instead, and
    // the spinner's integers are widened to double for the settings.
    if (cardWidth.isChanged()) {
      if (cardWidth.isRemoved()) {
        settings.resetCardWidth();
      } else {
        settings.setCardWidth(cardWidth.getValue().doubleValue());
      }
    }
    if (cardHeight.isChanged()) {
      if (cardHeight.isRemoved()) {
        settings.resetCardHeight();
      } else {
        settings.setCardHeight(cardHeight.getValue().doubleValue());
      }
    }
    if (brainTableColor1.isChanged()) {
      if (brainTableColor1.isRemoved()) {
        settings.resetBrainTableColor1();
      } else {
        settings.setBrainTableColor1(brainTableColor1.getValue());
      }
    }
    if (brainTableColor2.isChanged()) {
      if (brainTableColor2.isRemoved()) {
        settings.resetBrainTableColor2();
      } else {
        settings.setBrainTableColor2(brainTableColor2.getValue());
      }
    }
    if (brainTableBorderColor.isChanged()) {
      if (brainTableBorderColor.isRemoved()) {
        settings.resetBrainTableBorderColor();
      } else {
        settings.setBrainTableBorderColor(brainTableBorderColor.getValue());
      }
    }
    if (cardAreaColor.isChanged()) {
      if (cardAreaColor.isRemoved()) {
        settings.resetCardAreaColor();
      } else {
        settings.setCardAreaColor(cardAreaColor.getValue());
      }
    }
    if (cardStackColor.isChanged()) {
      if (cardStackColor.isRemoved()) {
        settings.resetCardStackCOlor();
      } else {
        settings.setCardStackColor(cardStackColor.getValue());
      }
    }
    // OK is returned once every changed setting has been handled; nothing is rejected here.
    return IPrefPanel.Exitcode.OK;
  }

  @Override
  public String getID() {
    // The fully qualified class name serves as the panel's id.
    return this.getClass().getName();
  }

  @Override
  public void initPrefPanel() {
    createComponents();
    readSettings();
  }

  private void readSettings() {
    // Stored sizes are doubles but the spinners hold integers, so intValue truncates: a stored
    // width of 200.7 shows as 200. The defaults of 200 and 100 match the card bounds used when a
    // card is created.
    cardWidth = new SpinnerSettingValue(Double.valueOf(settings.getCardWidth()).intValue(), Double
        .valueOf(200.0).intValue(), spinnerCardWidth);
    cardHeight = new SpinnerSettingValue(Double.valueOf(settings.getCardHeight()).intValue(),
        Double.valueOf(100.0).intValue(),
        spinnerCardHeight);
    brainTableColor1 = new ColorSettingValue(settings.getBrainTableColor1(),
        SeeMeBrainstormingConstants.BRAINTABLE_HEADER_GRADIENT_START_COLOR, textBrainTableColor1);
    brainTableColor2 = new ColorSettingValue(settings.getBrainTableColor2(),
        SeeMeBrainstormingConstants.BRAINTABLE_HEADER_GRADIENT_END_COLOR, textBrainTableColor2);
    brainTableBorderColor = new ColorSettingValue(settings.getBorderColor(),
        SeeMeBrainstormingConstants.BORDER_UNSELECTED_COLOR, textBrainTableBorderColor);
    cardAreaColor = new ColorSettingValue(settings.getCardAreaColor(),
        SeeMeBrainstormingConstants.CARD_AREA_BACKGROUND_COLOR, textCardAreaColor);
    cardStackColor = new ColorSettingValue(settings.getCardStackColor(),
        SeeMeBrainstormingConstants.CARD_STACK_COLOR, textCardStackColor);
  }

  private void createComponents() {
    // With three columns per row, each colour setting fills one row with a label, a hex field and
    // a choose button. The spinner rows fill only two cells, so they need an explicit wrap.
    setLayout(createLayout());
    this.add(createLabel("cardWidth"));
    this.add(createCardWidthSpinner(), "wrap");

    this.add(createLabel("cardHeight"));
    this.add(createCardHeightSpinner(), "wrap");

    this.add(createLabel("brainTableHeaderColor1"));
    this.add(createBrainTableColor1Display());
    this.add(createBrainTableColor1Chooser());

    this.add(createLabel("brainTableHeaderColor2"));
    this.add(createBrainTableColor2Display());
    this.add(createBrainTableColor2Chooser());

    this.add(createLabel("brainTableBorderColor"));
    this.add(createBrainTableBorderColorDisplay());
    this.add(createBrainTableBorderColorChooser());

    this.add(createLabel("cardAreaColor"));
    this.add(createCardAreaColorDisplay());
    this.add(createCardAreaColorChooser());

    this.add(createLabel("cardStackColor"));
    this.add(createCardStackColorDisplay());
    this.add(createCardStackColorChooser());

    // The button panel takes a full row and sits at its right edge.
    this.add(createButtonPanel(), "span 3, align right");
  }

  private Component createButtonPanel() {
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    panel.add(createResetButton());
    panel.add(createUndoButton());
    return panel;
  }

  private Component createLabel(String key) {
    return new JLabel(ResourceHelper.getMessage(key));
  }

  private LayoutManager createLayout() {
    MigLayout layout = new MigLayout("wrap 3");
    return layout;
  }

  private Component createResetButton() {
    JButton btn = new JButton("Reset");
    btn.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        // reset settings to their default values
        cardWidth.setValue(null, null);
        cardHeight.setValue(null, null);
        brainTableColor1.setValue(null, null);
        brainTableColor2.setValue(null, null);
        brainTableBorderColor.setValue(null, null);
        cardAreaColor.setValue(null, null);
        cardStackColor.setValue(null, null);
      }
    });

    return btn;
  }

  private Component createUndoButton() {
    JButton btn = new JButton("Undo");
    btn.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        // reset settings to their current (persisted) value
        cardWidth.reset();
        cardHeight.reset();
        brainTableColor1.reset();
        brainTableColor2.reset();
        brainTableBorderColor.reset();
        cardAreaColor.reset();
        cardStackColor.reset();
      }
    });

    return btn;
  }

  /**
   * The display field is kept in its own field here so that readSettings can later bind a
   * ColorSettingValue to it.
   */
  private JTextField createBrainTableColor1Display() {
    textBrainTableColor1 = createRestrictedColorTextField();
    return textBrainTableColor1;
  }

  private JButton createBrainTableColor1Chooser() {
    JButton btn = new JButton(ResourceHelper.getMessage("choose"));
    btn.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        // The dialog opens on the current colour and returns null when cancelled, in which case
        // the setting stays as it was.
        Color color = JColorChooser.showDialog(null,
            ResourceHelper.getMessage("brainTableHeaderColor1"), brainTableColor1.getValue());
        if (color == null) {
          return;
        }
        // Passing null as the source makes update write the new colour into the text field as hex.
        brainTableColor1.setValue(color, null);
      }

    });
    return btn;
  }

  private JTextField createBrainTableColor2Display() {
    textBrainTableColor2 = createRestrictedColorTextField();
    return textBrainTableColor2;
  }

  private JButton createBrainTableColor2Chooser() {
    JButton btn = new JButton(ResourceHelper.getMessage("choose"));
    btn.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        Color color = JColorChooser.showDialog(null,
            ResourceHelper.getMessage("brainTableHeaderColor2"), brainTableColor2.getValue());
        if (color == null) {
          return;
        }
        brainTableColor2.setValue(color, null);
      }

    });
    return btn;
  }

  private JTextField createBrainTableBorderColorDisplay() {
    textBrainTableBorderColor = createRestrictedColorTextField();
    return textBrainTableBorderColor;
  }

  private JButton createBrainTableBorderColorChooser() {
    JButton btn = new JButton(ResourceHelper.getMessage("choose"));
    btn.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        Color color = JColorChooser.showDialog(null,
            ResourceHelper.getMessage("brainTableBorderColor"), brainTableBorderColor.getValue());
        if (color == null) {
          return;
        }
        brainTableBorderColor.setValue(color, null);
      }

    });
    return btn;
  }

  private JTextField createCardAreaColorDisplay() {
    textCardAreaColor = createRestrictedColorTextField();
    return textCardAreaColor;
  }

  private JButton createCardAreaColorChooser() {
    JButton btn = new JButton(ResourceHelper.getMessage("choose"));
    btn.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        Color color = JColorChooser.showDialog(null,
            ResourceHelper.getMessage("cardAreaColor"), cardAreaColor.getValue());
        if (color == null) {
          return;
        }
        cardAreaColor.setValue(color, null);
      }
    });
    return btn;
  }
  
  private JButton createCardStackColorChooser() {
    JButton btn = new JButton(ResourceHelper.getMessage("choose"));
    btn.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        Color color = JColorChooser.showDialog(null,
            ResourceHelper.getMessage("cardStackColor"), cardStackColor.getValue());
        if (color == null) {
          return;
        }
        cardStackColor.setValue(color, null);
      }
    });
    return btn;
  }

  private JTextField createCardStackColorDisplay() {
    textCardStackColor = createRestrictedColorTextField();
    return textCardStackColor;
  }

  private JSpinner createCardHeightSpinner() {
    spinnerCardHeight = new JSpinner();
    return spinnerCardHeight;
  }

  private JSpinner createCardWidthSpinner() {
    spinnerCardWidth = new JSpinner();
    return spinnerCardWidth;
  }

  private JTextField createRestrictedColorTextField() {
    // Nine columns give the field room for '#' and six hex digits.
    JTextField textField = new JTextField(9);
    textField.setDocument(new PlainDocument() {
      private static final long serialVersionUID = 1L;

      @Override
      public void insertString(int off, String str, AttributeSet as)
          throws BadLocationException {
        // maximum length is '#' plus 3 doublets
        if (getLength() >= 7) {
          return;
        }
        // An insert is dropped whole rather than trimmed. Once the field holds 7 characters
        // nothing more is accepted, and a string is rejected if any of its characters fails a
        // check.
        int startIndex = 0;
        // Only an insert at the start must begin with '#'. Its other characters, and every
        // character inserted anywhere else, must be hex digits, so "#1a2B3c" passes but "12" typed
        // into an empty field does not.
        if (off == 0) {
          // first character has to be '#'
          if (str.charAt(0) != '#') {
            return;
          }
          startIndex = 1;
        }
        for (int i = startIndex; i < str.length(); i++) {
          if (!isHex(str.charAt(i))) {
            return;
          }
        }
        super.insertString(off, str, as);
      }

      private boolean isHex(char c) {
        if (Character.isDigit(c)) {
          return true;
        }
        if ('a' <= c && c <= 'f') {
          return true;
        }
        if ('A' <= c && c <= 'F') {
          return true;
        }
        return false;
      }
    });
    return textField;
  }

  private String getColorAsHexString(Color color) {
    String text = "#";
    // Each channel is written as two upper-case hex digits, so Color(255, 128, 0) becomes
    // "#FF8000" and alpha is dropped.
    text += String.format("%02X", color.getRed());
    text += String.format("%02X", color.getGreen());
    text += String.format("%02X", color.getBlue());
    return text;
  }

}
