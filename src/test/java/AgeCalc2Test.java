/*
 * Tests the AgeCalc2 MIDlet end to end by starting it in MicroEmulator's headless mode before each
 * test and acting only through the commands on its current screen. The press helper fires a
 * command by its label, and the await helper polls until the display shows the expected result.
 * The age helper fills the main form's two date fields, triggers the calculation and returns the
 * result label's text. The midlet and display fields are set in start and shared by every test and
 * helper.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/** Drives AgeCalc2 in MicroEmulator's headless phone, through the commands of its own forms. */
public class AgeCalc2Test
{
  private MIDlet midlet;
  private DisplayAccess display;

  @Before
  public void start() throws Exception
  {
    Headless.main(new String[] {"AgeCalc2"});
    midlet = MIDletBridge.getCurrentMIDlet();
    display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    // Each test begins only once the main form is current.
    waitForTitle("AgeCalculator");
  }

  @Test
  public void startShowsMainFormWithTodayAndCommands() throws Exception
  {
    Form form = (Form) display.getCurrent();
    Calendar today = Calendar.getInstance(), shown = Calendar.getInstance();
    // Both date fields start at today. Only the year and day of year are compared, because the
    // time of day differs.
    for (int i = 0; i < 2; i++) {
      shown.setTime(((DateField) form.get(i)).getDate());
      assertEquals(today.get(Calendar.YEAR), shown.get(Calendar.YEAR));
      assertEquals(today.get(Calendar.DAY_OF_YEAR), shown.get(Calendar.DAY_OF_YEAR));
    }
    assertEquals("Возраст:", form.get(2).getLabel());
    for (String label : new String[] {"Выход", "Считать", "О программе"}) {
      assertNotNull(label, command(label));
    }
  }

  @Test
  public void calculateShowsAgeAndRejectsLaterBirthYear() throws Exception
  {
    assertEquals("Возраст:36 лет, 7 месяцев, и 15 дней.", age(5, 3, 1990, 20, 10, 2026));
    // The birth year is later than the current year, so the label stays at its bare prefix and an
    // Alert is shown.
    assertEquals("Возраст:", age(1, 1, 2027, 1, 1, 2026));
    await(() -> display.getCurrent() instanceof Alert);
    assertEquals("Ошибка!\nВведите год рождения.", ((Alert) display.getCurrent()).getString());
  }

  @Test
  public void calculateBorrowsDaysOfMonthBeforeCurrent() throws Exception
  {
    // The day of month falls short, so 13 days matches 5 + 28 − 20, February 2026 having 28 days.
    // The months become 3 − 1 − 10 + 12 = 4, and the years 2026 − 1990 − 1 = 35.
    assertEquals("Возраст:35 лет, 4 месяцев, и 13 дней.", age(20, 10, 1990, 5, 3, 2026));
    assertEquals("Возраст:0 лет, 0 месяцев, и 14 дней.", age(20, 2, 2024, 5, 3, 2024));
    assertEquals("Возраст:31 лет, 3 месяцев, и 15 дней.", age(20, 1, 1995, 5, 5, 2026));
    assertEquals("Возраст:25 лет, 0 месяцев, и 16 дней.", age(25, 12, 2000, 10, 1, 2026));
    assertEquals("Возраст:25 лет, 11 месяцев, и 23 дней.", age(15, 3, 2000, 10, 3, 2026));
    assertEquals("Возраст:0 лет, 1 месяцев, и 1 дней.", age(31, 1, 2026, 1, 3, 2026));
  }

  @Test
  public void aboutShowsImageAndTextThenBackReturns() throws Exception
  {
    Form main = (Form) display.getCurrent();
    press("О программе");
    Form about = waitForTitle("О Age Calculator");
    assertNotNull(((ImageItem) about.get(0)).getImage());
    assertTrue(((StringItem) about.get(1)).getLabel().startsWith("Age Calculator 2.0"));
    press("Назад");
    // Back must return the very same Form instance, not a rebuilt one.
    assertEquals(main, waitForTitle("AgeCalculator"));
  }

  @Test
  public void exitDestroysMidlet() throws Exception
  {
    press("Выход");
    await(() -> MIDletBridge.getCurrentMIDlet() != midlet);
    assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
  }

  private String age(int bDay, int bMonth, int bYear, int cDay, int cMonth, int cYear)
      throws Exception
  {
    Form form = (Form) display.getCurrent();
    Calendar cal = Calendar.getInstance();
    // Clearing sets the time fields to zero. Calendar months are zero-based, hence the minus one.
    cal.clear();
    cal.set(bYear, bMonth - 1, bDay);
    ((DateField) form.get(0)).setDate(cal.getTime());
    // Set only replaces year, month and day, so the cleared time fields carry over.
    cal.set(cYear, cMonth - 1, cDay);
    ((DateField) form.get(1)).setDate(cal.getTime());
    // Blanking the label lets the next await tell the app's new text from any earlier result.
    form.get(2).setLabel("");
    press("Считать");
    await(() -> !form.get(2).getLabel().isEmpty());
    return form.get(2).getLabel();
  }

  private Command command(String label)
  {
    for (Object ui : display.getCurrentUI().getCommandsUI()) {
      if (((CommandUI) ui).getCommand().getLabel().equals(label)) {
        return ((CommandUI) ui).getCommand();
      }
    }
    return null;
  }

  private void press(String label)
  {
    // Delivers the command straight to the current displayable, as a key press would.
    display.commandAction(command(label), display.getCurrent());
  }

  private Form waitForTitle(String title) throws InterruptedException
  {
    await(() -> display.getCurrent() != null && title.equals(display.getCurrent().getTitle()));
    // Await gives up silently, so this assertion is what fails if the title never appears.
    assertEquals(title, display.getCurrent().getTitle());
    return (Form) display.getCurrent();
  }

  /** A display change lands a moment after a press: waits up to five seconds for it. */
  private static void await(BooleanSupplier done) throws InterruptedException
  {
    // 100 polls of 50 ms each give the five seconds.
    for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
      Thread.sleep(50);
    }
  }
}
