/*
 * Runs the MIDlet class Java inside MicroEmulator's headless host and checks it through JUnit,
 * pressing its commands as soft keys and reading the screens, fields, alerts and files that
 * result. Each test starts a fresh emulator in start, which leaves the menu current. press refuses
 * commands the current screen does not carry, and open then waits for a different screen. The save
 * tests seed files under CARD, save through the MIDlet, and compare the alert and the file's
 * bytes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/**
 * The MIDlet started by MicroEmulator's headless host, each command pressed through the phone's
 * display as a soft key does.
 */
public class JavaTest
{
    /**
     * Host folder behind the emulated path /e:/other/, the save folder the new form offers; the
     * save tests check files here after saving to that path.
     */
    static final File CARD = new File(System.getProperty("user.home"), ".microemulator/filesystem/e:/other");

    /**
     * Both are set again by start before every test, so no screen or state carries over between
     * tests.
     */
    Java midlet;
    DisplayAccess display;

    @Before
    public void start() throws Exception
    {
        // Launches the MIDlet class Java with the system class loader and the MicroEmulator file
        // system implementation, which the save commands need for file access.
        Headless.main(new String[] {"--usesystemclassloader", "--impl", "org.microemu.cldc.file.FileSystem", "Java"});
        midlet = (Java) MIDletBridge.getCurrentMIDlet();
        display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        // Passing null waits until any screen is current, so each test starts on the menu.
        shownAfter(null);
    }

    /** Presses a command that stands on the screen shown, as its soft key does. */
    void press(Command command) throws Exception
    {
        Displayable shown = display.getCurrent();
        // The shown screen's command list is read through reflection, since the test needs it to
        // check that the command is really offered.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        // Fails with the command label and screen title when the command is absent, rather than
        // dispatching a command the user could not press.
        assertTrue(command.getLabel() + " on " + shown.getTitle(), ((Vector) commands.invoke(shown)).contains(command));
        // Sends the command to the MIDlet's listener with the shown screen, as a soft key press
        // does.
        display.commandAction(command, shown);
    }

    /** Presses a command and waits for the screen that it opens. */
    Displayable open(Command command) throws Exception
    {
        // Captured before pressing so that shownAfter can tell when the screen has changed.
        Displayable shown = display.getCurrent();
        press(command);
        return shownAfter(shown);
    }

    Displayable shownAfter(Displayable old) throws InterruptedException
    {
        // Polls at most 250 times at 20 ms, about five seconds; a null current screen also counts
        // as not yet shown.
        for (int i = 0; i < 250 && (display.getCurrent() == old || display.getCurrent() == null); i++)
        {
            Thread.sleep(20);
        }
        // Fails if the old screen is still current once the wait runs out.
        assertNotSame(old, display.getCurrent());
        return display.getCurrent();
    }

    String text(Form form, int index)
    {
        // Throws ClassCastException if the item at that index is not a StringItem.
        return ((StringItem) form.get(index)).getText();
    }

    /**
     * Gives each template field a short, distinct value, so the generated class shows where each
     * one lands.
     */
    void fillTemplate()
    {
        midlet.classname.setString("Hello");
        midlet.impor.setString("import a.*;");
        midlet.extend.setString("MIDlet");
        midlet.implement.setString("CommandListener");
        midlet.privat.setString("int n;");
        midlet.pause.setString("p();");
        midlet.destroy.setString("d();");
        midlet.start.setString("s();");
        midlet.cmd.setString("c();");
    }

    /** Writes a longer file where the program saves, so that a save must replace it. */
    File oldFile(String name) throws Exception
    {
        File file = new File(CARD, name);
        // Files.write truncates before writing; a leftover tail of this longer text would show
        // that a save only overwrote the start.
        Files.write(file.toPath(), "an older and much longer text that a save must replace as a whole".getBytes());
        return file;
    }

    void assertSaved(Command save, String name, File file, String text) throws Exception
    {
        Alert alert = (Alert) open(save);
        assertEquals("Сохранено", alert.getTitle());
        // Success names the file as the save command builds it: the bare file name for ok, the
        // full path for save.
        assertEquals("Файл: " + name + " сохранен", alert.getString());
        // The file is decoded with the platform default charset and must match the expected text
        // exactly.
        assertEquals(text, new String(Files.readAllBytes(file.toPath())));
    }

    /** Saves into a folder that is not there, then dismisses the alert. */
    void assertNotSaved(Command save, String name) throws Exception
    {
        Alert alert = (Alert) open(save);
        assertEquals("Ошибка", alert.getTitle());
        assertEquals("Файл: " + name + " не сохранен", alert.getString());
        // Dismissing returns to the form or editor, so the test can retry with a valid folder.
        open(Alert.DISMISS_COMMAND);
    }

    @Test
    public void startShowsTheMenu()
    {
        Form menu = (Form) display.getCurrent();
        assertEquals("Меню", menu.getTitle());
        assertSame(midlet.hello, menu.getTicker());
        assertNotNull(((ImageItem) menu.get(0)).getImage());
        assertEquals("Мобильный редактор яв. За плохой код не бьем:)", text(menu, 1));
    }

    @Test
    public void backBuildsANewMenu() throws Exception
    {
        Displayable first = display.getCurrent();
        open(midlet.aboutc);
        Form menu = (Form) open(midlet.back);
        // back builds a new Form rather than returning the first one; pressing faqc afterwards
        // shows that the new menu carries the menu commands.
        assertNotSame(first, menu);
        assertEquals("Меню", menu.getTitle());
        assertEquals(2, menu.size());
        open(midlet.faqc);
    }

    @Test
    public void aboutOpensTheDescription() throws Exception
    {
        Form about = (Form) open(midlet.aboutc);
        assertEquals("Описание", about.getTitle());
        assertTrue(text(about, 0).startsWith("Мобильный редактор яв. Я только начинаю"));
    }

    @Test
    public void faqOpensTheFaq() throws Exception
    {
        Form faq = (Form) open(midlet.faqc);
        assertEquals("FAQ", faq.getTitle());
        assertEquals("Маленький ФАК", text(faq, 0));
    }

    @Test
    public void helpShowsTheWallets() throws Exception
    {
        Form help = (Form) open(midlet.helpc);
        assertEquals("Помощь автору", help.getTitle());
        assertEquals("Z000000000000 E000000000000 R000000000000 B000000000000!", ((StringItem) help.get(1)).getLabel());
    }

    @Test
    public void websiteAsksThePhoneToOpenIt() throws Exception
    {
        BlockingQueue<String> messages = new LinkedBlockingQueue<String>();
        // The web command's request to open a page reaches the host as a Message, so the listener
        // collects the text of each message.
        Message.addListener((level, title, text, throwable) -> messages.add(text));
        press(midlet.webc);
        // Waits up to five seconds and gets null if no message came.
        String message = messages.poll(5, TimeUnit.SECONDS);
        assertTrue(message, message.endsWith(": http://editor-site.example"));
    }

    @Test
    public void hideLeavesTheMidletRunning() throws Exception
    {
        Displayable menu = display.getCurrent();
        press(midlet.hidec);
        // Hiding opens no new screen to wait for, so a fixed pause lets the command finish before
        // the checks.
        Thread.sleep(200);
        assertNull(midlet.main);
        assertSame(midlet, MIDletBridge.getCurrentMIDlet());
        assertSame(menu, display.getCurrent());
    }

    @Test
    public void exitEndsTheMidlet() throws Exception
    {
        press(midlet.exitc);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void newOpensTheTemplateForm() throws Exception
    {
        Form form = (Form) open(midlet.nwpc);
        assertEquals("Создание нового", form.getTitle());
        // The template form holds 15 items, with the folder at index 2, the class name at 3 and
        // the command handler body at 13.
        assertEquals(15, form.size());
        assertSame(midlet.dirsave, form.get(2));
        assertEquals("/e:/other/", midlet.dirsave.getString());
        assertSame(midlet.classname, form.get(3));
        assertSame(midlet.cmd, form.get(13));
    }

    @Test
    public void importsGoToTheTopOfTheImportFieldOrTheText() throws Exception
    {
        open(midlet.nwpc);
        // On the form, each import is put at the top of the import field, so the last pressed
        // comes first in the expected text.
        press(midlet.midlet);
        press(midlet.lcdui);
        press(midlet.io);
        press(midlet.media);
        assertEquals("import javax.microedition.media.*;\nimport java.io.*;\n"
                + "import javax.microedition.lcdui.*;\nimport javax.microedition.midlet.*;\n", midlet.impor.getString());
        TextBox editor = (TextBox) open(midlet.bgs);
        editor.setString("class A {}");
        // In the editor, imports go at the top of the text, so the order pressed here reverses to
        // lcdui, midlet, media, io.
        press(midlet.io);
        press(midlet.media);
        press(midlet.midlet);
        press(midlet.lcdui);
        assertEquals("import javax.microedition.lcdui.*;\nimport javax.microedition.midlet.*;\n"
                + "import javax.microedition.media.*;\nimport java.io.*;\nclass A {}", editor.getString());
    }

    @Test
    public void codePreviewsTheClassOverLines() throws Exception
    {
        open(midlet.nwpc);
        fillTemplate();
        // The preview puts line breaks between the class members, while the saved file holds the
        // same code on one line.
        Form code = (Form) open(midlet.see);
        assertEquals("Код", code.getTitle());
        assertEquals("import a.*;public class Hello extends MIDlet implements CommandListener\n{\n int n;\n"
                + "public void pauseApp(){p();}\n public void destroyApp(boolean b){d();}\n public void startApp(){s();}\n"
                + " public void commandAction(Command c, Displayable d){c();}\n}", text(code, 0));
    }

    @Test
    public void okSavesTheClassInOneLineOverAnOldFile() throws Exception
    {
        File file = oldFile("Hello.java");
        open(midlet.nwpc);
        fillTemplate();
        // A folder that does not exist makes the save fail with an error alert; the same file is
        // then saved into the existing folder.
        midlet.dirsave.setString("/e:/missing/");
        assertNotSaved(midlet.ok, "Hello.java");
        midlet.dirsave.setString("/e:/other/");
        assertSaved(midlet.ok, "Hello.java", file, "import a.*;public class Hello extends MIDlet implements CommandListener{ int n;public void pauseApp(){p();}"
                + " public void destroyApp(boolean b){d();} public void startApp(){s();}"
                + " public void commandAction(Command c, Displayable d){c();}}");
    }

    @Test
    public void clearEmptiesTheTextThePathAndTheTemplate() throws Exception
    {
        open(midlet.nwpc);
        fillTemplate();
        midlet.dirsave.setString("/c:/");
        // On the form, clear resets the folder to the default path and empties every template
        // field.
        press(midlet.clear);
        assertEquals("/e:/other/", midlet.dirsave.getString());
        assertEquals("", midlet.classname.getString() + midlet.impor.getString() + midlet.extend.getString()
                + midlet.implement.getString() + midlet.privat.getString() + midlet.pause.getString()
                + midlet.destroy.getString() + midlet.start.getString() + midlet.cmd.getString());
        TextBox editor = (TextBox) open(midlet.bgs);
        editor.setString("class A {}");
        press(midlet.clear);
        assertEquals("", editor.getString());
        TextBox path = (TextBox) open(midlet.cont);
        path.setString("/c:/A");
        // On the path box, clear also restores the default folder, not an empty string.
        press(midlet.clear);
        assertEquals("/e:/other/", path.getString());
    }

    @Test
    public void fullScreenEditorAppendsSnippets() throws Exception
    {
        open(midlet.nwpc);
        TextBox editor = (TextBox) open(midlet.bgs);
        assertEquals("Текст программы", editor.getTitle());
        editor.setString("class A {");
        // Each snippet is appended at the end of the text, in the order pressed.
        press(midlet.method);
        press(midlet.ifthen);
        press(midlet.trycatch);
        assertEquals("class A {public void methodname(){}if (){}try {} catch(){}", editor.getString());
    }

    @Test
    public void saveWritesTheTextAsItStands() throws Exception
    {
        File file = oldFile("A.java");
        open(midlet.nwpc);
        TextBox editor = (TextBox) open(midlet.bgs);
        editor.setString("class A\n{\n}");
        TextBox path = (TextBox) open(midlet.cont);
        assertEquals("Сохранить в", path.getTitle());
        // The default folder is kept to build the valid path, which is given without an extension;
        // save adds .java, as its alert shows.
        String folder = path.getString();
        path.setString("/e:/missing/A");
        assertNotSaved(midlet.save, "/e:/missing/A.java");
        path.setString(folder + "A");
        assertSaved(midlet.save, "/e:/other/A.java", file, "class A\n{\n}");
    }
}
