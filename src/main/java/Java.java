/*
 * A phone MIDlet for writing Java source and saving it as a .java file through the file connection
 * API. There are two routes. The template form collects class pieces in text fields, which are
 * joined into a class skeleton that can be previewed with "see" or written to disk with "ok". The
 * full-screen TextBox takes free text, which "save" writes to the path typed into the url box.
 * Every screen shares the one commandAction dispatcher, and the text fields and boxes keep their
 * contents across screen switches.
 */
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;

/**
 * Serves as both the MIDlet and the single listener for every screen it builds.
 */
public class Java extends MIDlet implements CommandListener
{
    Form main;
    Image logo;
    Ticker infotext = new Ticker("Введи здесь код своей программы");
    Ticker infosave = new Ticker("Введи адрес с именем файла, чтобы сохранить прогу");
    /**
     * Every command has type OK and priority 1, so commandAction tells them apart only by object
     * identity, and the device decides how to lay them out.
     */
    Command save = new Command("Сохранить", Command.OK, 1);
    Command bgs = new Command("На весь экран", Command.OK, 1);
    Command cont= new Command("Далее", Command.OK, 1);
    /**
     * The TextBox capacity is 9999 characters, and setString throws IllegalArgumentException if
     * the new text is longer, which also applies to the inserts further down.
     */
    TextBox java = new TextBox("Текст программы","",9999,TextField.ANY);
    TextBox url= new TextBox("Сохранить в","/e:/other/",200,TextField.URL);
    Ticker hello = new Ticker("Добро пожаловать в Mobile Java Editor");
    Command ifthen = new Command("if - then", Command.OK, 1);
    Command trycatch = new Command("try - catch", Command.OK, 1);
    Command method = new Command("Добавить метод", Command.OK, 1);
    Command midlet = new Command("Вставить .midlet", Command.OK, 1);
    Command lcdui = new Command("Вставить .lcdui", Command.OK, 1);
    Command io = new Command("Вставить .io", Command.OK, 1);
    Command media= new Command("Вставить .media", Command.OK, 1); 
    Command clear= new Command("Очистить", Command.OK, 1); 
    Command see = new Command("Код", Command.OK, 1); 
    Command hidec= new Command("Свернуть", Command.OK, 1); 
      Command nwpc= new Command("Новая", Command.OK, 1); 
       Command aboutc= new Command("Информация", Command.OK, 1); 
    Command webc= new Command("На сайт", Command.OK, 1); 
    Command helpc= new Command("Помочь автору", Command.OK, 1); 
    Command exitc= new Command("Выход", Command.OK, 1); 
    Command faqc= new Command("FAQ", Command.OK, 1); 
    Command ok= new Command("OK", Command.OK, 1); 
    Command back= new Command("Назад", Command.OK, 1); 
    TextField classname= new TextField("Имя классa:","", 9999, TextField.ANY);
      /**
       * The template save joins this directory and classname directly, so the directory text must
       * end with a slash.
       */
      TextField dirsave= new TextField("Сохранить в","/e:/other/", 9999, TextField.ANY);
       /**
        * Each of these fields is spliced into the generated class at a fixed spot, in the order
        * used by the see and ok branches.
        */
       TextField start = new TextField("StartAPP:","", 9999, TextField.ANY);
    TextField pause= new TextField("PauseAPP:", "", 9999, TextField.ANY);
      TextField destroy = new TextField("DestroyAPP:","", 9999, TextField.ANY);
    TextField cmd = new TextField("Выполнение команд","", 9999, TextField.ANY);
     TextField extend = new TextField("Extends:","", 9999, TextField.ANY);
       TextField implement = new TextField("Implements:","", 9999, TextField.ANY);
         TextField impor = new TextField("Import:","", 9999, TextField.ANY);
         TextField privat = new TextField("Private:","", 9999, TextField.ANY);
    /**
     * These forms are reused, and each branch that shows one calls deleteAll first, so items do
     * not pile up over repeated visits.
     */
    Form code = new Form("Код");
    Form nwp = new Form("Создание нового");
    Form help= new Form("Помощь автору");
    Form about= new Form("Описание");
    Form faq= new Form("FAQ");
    
    
  Display display = Display.getDisplay(this);
    
    public void pauseApp(){}
public void destroyApp(boolean uncond){}
	/**
	 * Builds the menu on a new local Form each time it is called; if the logo fails to load, the
	 * error is ignored and logo keeps its earlier value.
	 */
	public void startApp() {
                Form main = new Form("Меню");
                   try
     {
      logo=Image.createImage("/logo.png");
    }
     catch(IOException ex){}

      main.setTicker(hello);
       main.append(logo);
main.addCommand(nwpc);
 main.addCommand(aboutc);
main.addCommand(faqc);
 main.addCommand(helpc);
main.addCommand(webc);
 main.addCommand(hidec);
main.addCommand(exitc);
              
  main.append("Мобильный редактор яв. За плохой код не бьем:)");
                  main.setCommandListener(this);
                  display.setCurrent(main);
    
            }

   
   /**
    * Each command is tested in a separate if with no else, so every matching branch runs; d
    * decides which screen a shared command such as clear or an import insert acts on.
    */
   public void commandAction(Command c, Displayable d)

{
  if (c == clear && d == java)
{
  java.setString("");
  }

  if (c == clear && d == url)
{
 url.setString("/e:/other/");
  }
  
   // This branch has no screen check, so clear from the editor or the path box also resets every
   // template field and puts dirsave back to its default.
   if (c == clear)
{
  dirsave.setString("/e:/other/");
classname.setString("");
start.setString("");
pause.setString("");
destroy.setString("");
cmd.setString("");
extend.setString("");
implement.setString("");
impor.setString("");
privat.setString("");

  }
  
    if (c == aboutc )
{
about.deleteAll();
about.append("Мобильный редактор яв. Я только начинаю программировать, поэтому не бьем! Прога пригодится всем из-за своего простого интерфейса. Информация, более подробная: waper.ru editor-site.example author@mail.example");
about.addCommand(back);
                  about.setCommandListener(this);
                  display.setCurrent(about);

  }
  
       // Repeats startApp's menu build on a fresh local Form, so returning from any screen shows a
       // newly built menu.
       if (c == back )
{
 Form main = new Form("Меню");
                   try
     {
      logo=Image.createImage("/logo.png");
    }
     catch(IOException ex){}
 main.deleteAll();
      main.setTicker(hello);
       main.append(logo);
main.addCommand(nwpc);
 main.addCommand(aboutc);
main.addCommand(faqc);
 main.addCommand(helpc);
main.addCommand(webc);
 main.addCommand(hidec);
main.addCommand(exitc);
              
  main.append("Мобильный редактор яв. За плохой код не бьем:)");
                  main.setCommandListener(this);
                  display.setCurrent(main);

  }
  
    // A failed platform request throws an IOException, which is swallowed here, so nothing visible
    // happens when the URL cannot be handled.
    if (c == webc )
{
    try
 {
 
  platformRequest("http://editor-site.example");
   
  }
    catch(IOException ex){}
   
     

  }
  
  
    if (c == exitc )
{
  // destroyApp does nothing, so this simply tells the platform the MIDlet has ended.
  destroyApp(false);
notifyDestroyed();
  }
  
  
   if (c == hidec )
{
  // the field main is never assigned, so this sends the application to the background
  display.setCurrent(main);
  }
    // Help text and purse item are rebuilt on each visit; adding back again has no effect once the
    // command is already on the form.
    if (c == helpc )
{
help.deleteAll();
help.addCommand(back);
help.append("Тебе понравилась прога, и ты хочешь помочь автору, тогда пополни один из этих кошельков: ");
StringItem purse= new StringItem ("Z000000000000 E000000000000 R000000000000 B000000000000!","");
help.append(purse);
help.setCommandListener(this);
 display.setCurrent(help);

  }
  
  if (c == faqc )
{
faq.deleteAll();
faq.addCommand(back);
faq.setCommandListener(this);
faq.append("Маленький ФАК");
faq.append("\nЕсть два варианта создания прог - по шаблону, и по своему. По шаблону ты заполняешь необходимые поля, а в варианте, где по своему - полностью код пишешь сам.\nПрога очень простая, но если есть вопросы, шлем мне на мыло, либо ищем тему по данной проге на waper.ru");
display.setCurrent(faq);

  }
  
    if (c == nwpc)
{

// deleteAll removes only the items; the commands stay, and adding one that is already present
// changes nothing.
nwp.deleteAll();
 nwp.addCommand(ok);
 nwp.addCommand(midlet);
 nwp.addCommand(lcdui);
 nwp.addCommand(io);
 nwp.addCommand(media);
 nwp.addCommand(bgs);
 nwp.addCommand(see);
  nwp.addCommand(clear);
 nwp.addCommand(back);
nwp.setCommandListener(this);
nwp.append("Пожалуйста, заполните все поля");
nwp.append("Для SIEMENS: /0:/");
nwp.append(dirsave);
nwp.append(classname);
nwp.append("Импортируем вместе с 'import'");
nwp.append(impor);
nwp.append(extend);
nwp.append(implement);
nwp.append(privat);
nwp.append(pause);
nwp.append(destroy);
nwp.append(start);
nwp.append("Command c, Displayable d");
nwp.append(cmd);
nwp.append("В конце желательно ставить ввод");
display.setCurrent(nwp);



}



 if (c ==  see)
{

code.deleteAll();
code.addCommand(back);
code.setCommandListener(this);
// Builds a preview with line breaks. With impor "import javax.microedition.midlet.*;\n", classname
// "Hello" and extend "MIDlet", the preview starts with that import line, then "public class Hello
// extends MIDlet implements ...". The insert buttons end each import with "\n", which is what
// separates the imports from the class line.
String cod = impor.getString() + "public class " + classname.getString() + " extends "+extend.getString() + " implements "+implement.getString() + "\n{\n "+privat.getString() + "\npublic void pauseApp(){"+pause.getString() +"}\n public void destroyApp(boolean b){"+destroy.getString() +"}\n public void startApp(){"+start.getString() +"}\n public void commandAction(Command c, Displayable d){"+cmd.getString() +"}\n}";
 code.append(cod);
 display.setCurrent(code);

}

 if (c ==  ok)
{

// Same pieces and order as the preview but without the added line breaks, so any change to the
// template has to be made in both strings.
String codeone = impor.getString() + "public class " + classname.getString() + " extends "+extend.getString() + " implements "+implement.getString() + "{ "+privat.getString() + "public void pauseApp(){"+pause.getString() +"} public void destroyApp(boolean b){"+destroy.getString() +"} public void startApp(){"+start.getString() +"} public void commandAction(Command c, Displayable d){"+cmd.getString() +"}}";

FileConnection fc = null;
OutputStream os = null;
try{
  fc = (FileConnection) Connector.open("file://" + dirsave.getString()+classname.getString() + ".java");
  // Deleting any existing file and then creating it replaces the old contents instead of appending
  // to them; a missing directory or a denied permission shows up as an IOException from these
  // calls.
  if(fc.exists())
  {
  fc.delete();
   }
  
         fc.create();
         os = fc.openOutputStream();
          os.write(codeone.getBytes());
           os.close();
           fc.close();

} catch(IOException ioerror){
 final Alert error = new Alert("Ошибка", "Файл: "+classname.getString()+ ".java не сохранен", null, AlertType.ERROR);
 error.setTimeout(Alert.FOREVER);
 display.setCurrent(error);
 // Returning skips the success alert, while the finally block still runs.
 return;
} finally {
 // Closes again on the error path; any exception from closing is ignored.
 try{
 if(os != null) os.close();
 if(fc != null) fc.close();
 } catch(IOException closeerror){}
}

 // An alert with a FOREVER timeout stays up until the user dismisses it, after which the display
 // goes back to the screen that was current before.
 final Alert OK = new Alert("Сохранено", "Файл: "+classname.getString()+ ".java сохранен", null,null);
            OK.setTimeout(Alert.FOREVER);
            display.setCurrent(OK);

  
} 
    
     // Commands are added on every visit, which is harmless because adding a command that is
     // already present does nothing.
     if (c == bgs )
{

java.setTicker(infotext);
 java.addCommand(cont);
 java.addCommand(method);
 java.addCommand(ifthen);
 java.addCommand(trycatch);
 java.addCommand(clear);
  java.addCommand(midlet);
 java.addCommand(lcdui);
 java.addCommand(io);
 java.addCommand(media);
 java.addCommand(back);
java.setCommandListener(this);
display.setCurrent(java);



}
  if (c ==  cont)
{

url.setTicker(infosave);
url.addCommand(save);
  url.addCommand(clear);
 url.addCommand(back);
url.setCommandListener(this);
display.setCurrent(url);

}

 if (c ==  save)
{

  FileConnection fc = null;
  OutputStream os = null;
  try{
  fc = (FileConnection) Connector.open("file://" + url.getString()+".java");
  if(fc.exists())
  {
  fc.delete();
   }
  
         fc.create();
         os = fc.openOutputStream();
          // getBytes uses the device's default encoding, so any non-ASCII text in the source is
          // saved in that charset.
          os.write(java.getString().getBytes());
           os.close();
           fc.close();

} catch(IOException ioerror){
 final Alert error = new Alert("Ошибка", "Файл: "+url.getString()+ ".java не сохранен", null, AlertType.ERROR);
 error.setTimeout(Alert.FOREVER);
 display.setCurrent(error);
 return;
} finally {
 try{
 if(os != null) os.close();
 if(fc != null) fc.close();
 } catch(IOException closeerror){}
}

 final Alert OK = new Alert("Сохранено", "Файл: "+url.getString()+ ".java сохранен", null,null);
            OK.setTimeout(Alert.FOREVER);
            display.setCurrent(OK);

  
} 

     // Imports are put in front of the existing text, so the newest insert ends up on top:
     // pressing midlet and then lcdui puts the lcdui line above the midlet line.
     if (c == midlet && d == java)
{

java.setString("import javax.microedition.midlet.*;\n" + java.getString());

  }
  
  
    // On the template form the import goes into the impor field instead of the editor text.
    if (c == midlet && d == nwp)
{

impor.setString("import javax.microedition.midlet.*;\n" + impor.getString());

  }
  
  
       if (c == lcdui && d == java)
{

java.setString("import javax.microedition.lcdui.*;\n" + java.getString());

  }
  
  
     
  
      if (c == lcdui && d == nwp)
{

impor.setString("import javax.microedition.lcdui.*;\n" + impor.getString());

  }
   if (c == io && d == java)
{

java.setString("import java.io.*;\n" + java.getString());

  }
  
  
     
  
      if (c == io && d == nwp)
{

impor.setString("import java.io.*;\n" + impor.getString());

  }
  
     
  
      if (c == media && d == java)
{

java.setString("import javax.microedition.media.*;\n" + java.getString());

  }
   if (c == media && d == nwp)
{

impor.setString("import javax.microedition.media.*;\n" + impor.getString());

  }
  
  
     
  // These snippets always go at the end of the text, without a leading newline, wherever the
  // cursor is. They are added only to the editor box, so no screen check is needed.
  if (c == method )
{
 java.setString(java.getString() + "public void methodname(){}");

  }
  
    if (c == ifthen )
{
 java.setString(java.getString() + "if (){}");

  }
    if (c == trycatch )
{
 java.setString(java.getString() + "try {} catch(){}");

  }
  
}}
