/*
 * Drives the editor's function nodes through their Swing controls and checks the values the
 * functions compute. newFunction makes an empty function and adds two number properties with the
 * number-property tool. compile fills the three tabs of the code editor and presses the
 * edit/compile button a second time. It returns the same node when the compile fails; otherwise it
 * returns the enclosure's last entity, and the entity count must not change because the compiled
 * function takes the old one's place. check sets inputs and reads outputs by property name, and
 * StoreTest reuses it along with newFunction and compile.
 */
package talteria;

import static org.junit.Assert.*;
import static talteria.Editor.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Functions: compiled while the editor runs, stored ones, their helper calls and FunctionPlus.
 */
public class FunctionTest {

  @BeforeClass
  public static void startEditor() throws Exception {
    start();
  }

  static <T extends Component> T descendant(Container parent, Class<T> type, String text) {
    return find(parent, type, text, false);
  }

  /** A new function from the Entities menu with number input Number1 and output Number2. */
  static FunctionNode newFunction() throws Exception {
    Enclosure enc = EditorTest.newEnclosure();
    run(() -> g.sceneGraphFrame.mEmptyFunctionMenuItem.doClick());
    FunctionNode node = (FunctionNode)node(EditorTest.last(enc));
    run(() -> g.sceneGraphPanel.setTool(SceneGraphPanel.NUMBER_PROPERTY_TOOL));
    // Two presses with the number-property tool, 10 pixels in from the left and from the right
    // edge at height 40, add the input and the output that the code in these tests calls Number1
    // and Number2.
    mouse(node, MouseEvent.MOUSE_PRESSED, 10, 40, 1);
    mouse(node, MouseEvent.MOUSE_PRESSED, node.getWidth() - 10, 40, 1);
    // Switching back to the arrow tool stops later presses on the node from adding more
    // properties.
    run(() -> g.sceneGraphPanel.setTool(SceneGraphPanel.ARROW_TOOL));
    return node;
  }

  /** Opens the code editor, types the code and the trigger, and presses the button again. */
  static FunctionNode compile(FunctionNode node, String code, String classLevelCode, String trigger, String delay) throws Exception {
    Enclosure enc = node.mEntity.mEnclosure;
    // The count is taken before editing so that a successful compile can be checked to have
    // swapped the function rather than added one.
    int count = enc.mDirectory.length;
    run(() -> node.mEditCompileButton.doClick());
    assertTrue(node.mIsEditing);
    run(() -> {
      // Tab 0 holds the method body, tab 1 the class-level code, and tab 2 the trigger buttons,
      // found by their text, with the delay field.
      descendant((Container)node.mTabPane.getComponentAt(0), UndoableTextArea.class, null).setText(code);
      descendant((Container)node.mTabPane.getComponentAt(1), UndoableTextArea.class, null).setText(classLevelCode);
      descendant((Container)node.mTabPane.getComponentAt(2), AbstractButton.class, trigger).doClick();
      descendant((Container)node.mTabPane.getComponentAt(2), JTextField.class, null).setText(delay);
      node.mEditCompileButton.doClick();
    });
    // The button stays selected while the editor is still open, which is how a failed compile
    // shows here.
    if (node.mEditCompileButton.isSelected())
      return node;   // the compile failed
    assertEquals(count, enc.mDirectory.length);
    // The compiled replacement is appended, so it is the enclosure's last entity.
    return (FunctionNode)node(EditorTest.last(enc));
  }

  @Test
  public void compiledFunctionReplacesTheOldOneKeepsConnectionsAndComputes() throws Exception {
    FunctionNode node = newFunction();
    Function old = node.getFunction();
    Enclosure enc = old.mEnclosure;
    ((NumProp)old.mProperties[0]).value = 21;
    // The Text's Size is wired to the old function's output before compiling, so the test can see
    // whether the link moves to the new function.
    Text text = new Text("shown", enc);
    run(() -> g.sceneGraphPanel.addNewEntityNode(text, enc));
    // newConnection makes the connection drawn in the panel and newRelationship makes the link
    // between the properties; the final assertion checks the first and the value check relies on
    // the second.
    run(() -> g.sceneGraphPanel.newConnection(g.sceneGraphPanel.getOutputNode(old.mProperties[1]),
        g.sceneGraphPanel.getInputNode(text.getProperty("Size"))));
    Property.newRelationship(old.mProperties[1], text.getProperty("Size"));

    FunctionNode compiled = compile(node, "Number2 = Number1 * 2;", "", "Standard (input changed)", "10");
    Function function = compiled.getFunction();
    assertNotSame(old, function);
    assertFalse(enc.contains(old));
    assertEquals(old.mName, function.mName);
    assertEquals("Number2 = Number1 * 2;", function.getCode());
    // The Size input's parent is now the new function's output, so the relationship was moved
    // rather than dropped.
    assertSame(function.mProperties[1], text.getProperty("Size").mParent);
    settle(0);
    // Number1 was set to 21 on the old function and carried over, so 21 * 2 gives 42.
    assertEquals(42, ((NumProp)text.getProperty("Size")).value, 0);
    // Exactly one connection means the moved link was not drawn twice.
    assertEquals(1, on(() -> g.sceneGraphPanel.getInputNode(text.getProperty("Size"))).getConnectionNodes().length);
  }

  @Test
  public void compileErrorShowsInThePinkBoxAndTheEditorStaysOpen() throws Exception {
    FunctionNode node = newFunction();
    // The missing right-hand side makes the compile fail, so compile hands back the node it was
    // given.
    FunctionNode same = compile(node, "Number2 = ;", "", "Standard (input changed)", "10");
    assertSame(node, same);
    assertTrue(node.mIsEditing);
    JTextArea error = on(() -> {
      JTextArea found = null;
      // The loop keeps the last enabled JTextAreaNoAntialias in the code tab; that is the error
      // box whose background must be pink.
      for (Component c : ((Container)node.mTabPane.getComponentAt(0)).getComponents())
        if (c instanceof JTextAreaNoAntialias && c.isEnabled())
          found = (JTextArea)c;
      return found;
    });
    assertEquals(Color.pink, error.getBackground());
    assertFalse(error.getText().trim().isEmpty());
    FunctionNode fixed = compile(node, "Number2 = 1;", "", "Standard (input changed)", "10");
    assertNotSame(node, fixed);
    // Code with "\r\n" line ends must compile as well; a new function is used because node has
    // already been replaced.
    FunctionNode windows = newFunction();   // line ends of Windows
    assertNotSame(windows, compile(windows, "Number2 = 1;\r\nNumber2 += 1;", "", "Standard (input changed)", "10"));
  }

  @Test
  public void timerFunctionRunsByItselfAndButtonFunctionOnRun() throws Exception {
    // The class-level field t keeps its value between runs, so with the timer trigger and a delay
    // of 1 the output counts the runs and must grow between the two 300 ms pauses.
    FunctionNode timed = compile(newFunction(), "t += 1;\nNumber2 = t;", "double t = 0;", "Timer      Delay time:", "1");
    NumProp ticks = (NumProp)timed.getFunction().mProperties[1];
    settle(300);
    double first = on(() -> Double.parseDouble(ticks.valueAsString()));
    settle(300);
    assertTrue(on(() -> Double.parseDouble(ticks.valueAsString())) > first);
    // Deleting the timed function stops it from running on during later tests.
    run(() -> timed.getFunction().delete());

    // With the button trigger nothing runs until Run is pressed, so the output is 0 before the
    // click and 1 after a single click.
    FunctionNode button = compile(newFunction(), "t += 1;\nNumber2 = t;", "double t = 0;", "Scene graph button", "10");
    NumProp runs = (NumProp)button.getFunction().mProperties[1];
    AbstractButton runButton = descendant(button, AbstractButton.class, "Run");
    assertTrue(runButton.isVisible());
    settle(0);
    assertEquals(0, runs.value, 0);
    run(() -> runButton.doClick());
    settle(0);
    assertEquals(1, runs.value, 0);
  }

  /** Sets "name=value" or "name.field=value" inputs; checks outputs likewise, numbers within 1e-6. */
  static void check(Entity function, String inputs, String outputs) throws Exception {
    run(() -> {
      // Empty pieces are skipped, so an inputs string of "" sets nothing; the timer functions are
      // checked that way.
      for (String input : inputs.split(" ")) {
        if (input.isEmpty())
          continue;
        String[] nameValue = input.split("=");
        // In "Point1.x=0" the part after the dot names a field of Point1; a plain name passes null
        // as the field.
        String[] path = nameValue[0].split("\\.");
        Property property = function.getProperty(path[0]);
        property.setValueByName(path.length > 1 ? path[1] : null, nameValue[1]);
        // valueSet follows each set so the change reaches the function before the outputs are
        // read.
        property.valueSet();
      }
      for (String output : outputs.split(" ")) {
        // Splitting on "=" or "<" lets "random<10" be read as a bound: the value must lie in [0,
        // 10).
        String[] nameValue = output.split("[=<]");
        String[] path = nameValue[0].split("\\.");
        Property property = function.getProperty(path[0]);
        String value = property.valueAsString();
        if (path.length > 1)
          value = property.getValueByName(path[1]);
        String where = function.mName + " " + output + " gave " + value;
        if (output.contains("<"))
          assertTrue(where, Double.parseDouble(value) < Double.parseDouble(nameValue[1]) && Double.parseDouble(value) >= 0);
        else if (value.equals("true") || value.equals("false") || !value.matches("[-0-9.E]+"))
          assertEquals(where, nameValue[1], value);
        else
          assertEquals(where, Double.parseDouble(nameValue[1]), Double.parseDouble(value), 1e-6);
      }
      return;
    });
  }

  @Test
  public void everyStoredFunctionComputesItsOutputs() throws Exception {
    // Each row gives the stored resource's name, its inputs and its expected outputs. For example,
    // Distance from (0,0) to (3,4) is 5, and Direction from (0,0) to (0,2) is 90 with Distance 2.
    // JoinColor is given alpha 300 and expected to output 255, and Sign of NaN is expected to be
    // 0. The CCW expectation is computed with Line2D.relativeCCW rather than written out.
    String[][] table = {
      { "Plus", "a=2 b=3", "c=5" }, { "Minus", "a=2 b=3", "c=-1" }, { "Times", "a=2 b=3", "c=6" },
      { "Divide", "a=6 b=3", "c=2" }, { "Power", "a=2 b=3", "c=8" }, { "Max", "a=2 b=3", "c=3" },
      { "Min", "a=2 b=3", "c=2" }, { "Absolute", "a=-4", "b=4" }, { "Negative", "a=4", "b=-4" },
      { "Sign", "a=-4", "sign=-1" }, { "Sign", "a=NaN", "sign=0" }, { "AND", "a=true b=false", "AND=false" }, { "OR", "a=true b=false", "OR=true" },
      { "Not", "A=true", "NotA=false" }, { "Function", "in=2", "out=100" },
      { "NumToString", "Value=3.14159 DecimalPlaces=2", "StringValue=3.14" },
      { "Distance", "Point1.x=0 Point1.y=0 Point2.x=3 Point2.y=4", "Distance=5" },
      { "Direction", "From.x=0 From.y=0 To.x=0 To.y=2", "Direction=90 Distance=2" },
      { "PointDifference", "From.x=1 From.y=1 To.x=4 To.y=5", "dX=3 dY=4" },
      { "Midpoint", "Start.x=0 Start.y=0 End.x=4 End.y=2", "Midpoint.x=2 Midpoint.y=1" },
      { "JoinPoint", "x=3 y=4", "Location.x=3 Location.y=4" },
      { "SplitPoint", "Location.x=3 Location.y=4", "x=3 y=4" },
      { "SplitPoint2", "Location.x=5 Location.y=6", "x=5 y=6" },
      { "JoinColor", "red=10 green=20 blue=30 alpha=300", "ColorValue.r=10 ColorValue.g=20 ColorValue.b=30 ColorValue.a=255" },
      { "SplitColor", "ColorValue.r=10 ColorValue.g=20 ColorValue.b=30 ColorValue.a=40", "red=10 green=20 blue=30 alpha=40" },
      { "PerpDist", "Point1.x=0 Point1.y=5 LineStart.x=-1 LineStart.y=0 LineEnd.x=1 LineEnd.y=0", "Distance=5" },
      { "CCW", "From.x=0 From.y=0 To.x=1 To.y=0 Pivot.x=0 Pivot.y=1", "CCW=" + Line2D.relativeCCW(0, 0, 1, 0, 0, 1) },
      { "Intersection", "L1Start.x=0 L1Start.y=0 L1End.x=2 L1End.y=2 L2Start.x=0 L2Start.y=2 L2End.x=2 L2End.y=0", "Intersection.x=1 Intersection.y=1" },
      { "IntsersectPointDir", "L1Start.x=0 L1Start.y=0 L1Dir=45 L2Start.x=2 L2Start.y=0 L2Dir=135", "Intersection.x=1 Intersection.y=1" },
      { "OffsetDistanceInDirection", "Direction=90 Distance=2 InPoint.x=1 InPoint.y=1", "OutPoint.x=1 OutPoint.y=3" },
      { "Random", "ceiling=10", "random<10" },
    };
    Enclosure enc = EditorTest.newEnclosure();
    for (String[] row : table) {
      Entity function = on(() -> enc.instantiateResource(g.resourcesFrame.getRRL(row[0])));
      // The resource's name is the assertion message, so a resource that fails to instantiate is
      // named in the failure.
      assertNotNull(row[0], function);
      check(function, row[1], row[2]);
    }
    // the timer functions: the mouse and sine waves change by themselves
    Entity mouseDown = on(() -> enc.instantiateResource(g.resourcesFrame.getRRL("MouseDown")));
    Entity mousePos = on(() -> enc.instantiateResource(g.resourcesFrame.getRRL("MousePos")));
    // The mouse state is written straight into g, and settle gives the timer functions time to
    // read it.
    g.mouseDown = true;
    g.mouseX = 3;
    g.mouseY = 4;
    settle(200);
    check(mouseDown, "", "MouseDown=true");
    check(mousePos, "", "Mouse.x=3 Mouse.y=4");
    // Each sine wave function runs on its own, so its value must differ between two reads taken
    // 200 ms apart.
    for (String wave : new String[] { "sineWave", "sineWave2" }) {
      Entity function = on(() -> enc.instantiateResource(g.resourcesFrame.getRRL(wave)));
      NumProp value = (NumProp)function.getProperty("sineWave");
      settle(100);
      double first = on(() -> Double.parseDouble(value.valueAsString()));
      settle(200);
      assertNotEquals(first, on(() -> Double.parseDouble(value.valueAsString())), 1e-9);
    }
  }

  @Test
  public void functionCodeMakesEntitiesThroughTheHelpers() throws Exception {
    // In the helper paths, "/" steps into an enclosure and "." names a property; for example
    // "box/adder.c" is output c of adder inside box.
    String code = "Enclosure box = newEnclosure(\"box\");\n"
        + "newPoint(\"box/p\");\n"
        + "Line l = newLine(\"l\");\n"
        + "newText(\"box/t\"); newImage(\"box/i\"); newRotation(\"box/r\"); newTranslation(\"box/tr\"); newScale(\"box/s\");\n"
        + "instantiate(\"box/adder\", \"Plus\");\n"
        + "addNumProp(\"box.n\", true);\n"
        + "addLocationProp(\"box.where\", false);\n"
        + "connect(\"box/adder.c\", \"box/p.Size\");\n"
        + "newPoint(\"box/gone\"); delete(\"box/gone\");\n"
        + "Number2 = (getEntity(\"box/p\") != null && prop(\"box/adder.c\") != null) ? 1 : 0;";
    // The button trigger makes the code run exactly once, on the Run click below.
    FunctionNode node = compile(newFunction(), code, "", "Scene graph button", "10");
    Enclosure enc = node.mEntity.mEnclosure;
    run(() -> descendant(node, AbstractButton.class, "Run").doClick());
    settle(0);
    Enclosure box = (Enclosure)enc.getEntity("box");
    for (String name : new String[] { "p", "t", "i", "r", "tr", "s", "adder" })
      assertNotNull(name, box.getEntity(name));
    assertTrue(box.getEntity("r") instanceof Rotation && box.getEntity("adder").isFunction());
    // box/gone is created and then deleted by the code, so it must not be found.
    assertNull(box.getEntity("gone"));
    // addNumProp with true gives an enclosure input; addLocationProp with false gives a
    // LocationProp enclosure output.
    assertTrue(box.getProperty("n").isEnclosureIn());
    assertTrue(box.getProperty("where") instanceof LocationProp && box.getProperty("where").isEnclosureOut());
    assertSame(box.getEntity("adder").getProperty("c"), box.getEntity("p").getProperty("Size").mParent);
    assertEquals(1, ((NumProp)node.getFunction().mProperties[1]).value, 0);
    Line line = (Line)enc.getEntity("l");
    assertNotNull(node(line));
    LocationProp start = (LocationProp)line.getProperty("StartPoint"), end = (LocationProp)line.getProperty("EndPoint");
    // A Line made by newLine starts at x = -100 and ends at x = 100.
    assertEquals(-100, start.x, 0);
    assertEquals(100, end.x, 0);
  }

  @Test
  public void functionPlusAddsItsInputs() throws Exception {
    Enclosure enc = EditorTest.newEnclosure();
    // FunctionPlus is constructed directly here rather than instantiated from a stored resource.
    FunctionPlus plus = on(() -> new FunctionPlus("plus", enc));
    check(plus, "a=40 b=2", "c=42");
  }
}
