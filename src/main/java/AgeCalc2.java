import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet with one form for input and result and a second form for the about text; all commands go
 * to commandAction.
 */
public class AgeCalc2 extends MIDlet implements CommandListener 
{
  private Form mMainForm,aboutForm;
  private DateField currentDate, birthDate;
  private Command exitCommand, calcCommand, aboutCommand, backCommand;
  private Display display = Display.getDisplay(this);
  private StringItem ageField;
  private Alert msgBox;
  private Image img;

  
  private Calendar cCal, bCal;
  private Date cDate, bDate;
  
  public AgeCalc2() 
  {
	  super();
	  mMainForm = new Form("AgeCalculator");
	  aboutForm = new Form("О Age Calculator");	  
	  msgBox = new Alert("Внимание!", "", null, AlertType.ERROR);
	 
	  cDate = new Date();
	  bDate = new Date();
	  cCal = Calendar.getInstance();
	  bCal = Calendar.getInstance();
	  cCal.setTime(cDate);
	  
	  bCal.setTime(bDate);
	  
	  currentDate = new DateField("Текущая дата", DateField.DATE);
	  birthDate = new DateField("Дата рождения", DateField.DATE);
	  currentDate.setDate(cDate);
	  birthDate.setDate(bDate);
	  
	  msgBox.setTimeout(Alert.FOREVER);

	  ageField = new StringItem("Возраст:", null);
	  
	  mMainForm.append(birthDate);
	  mMainForm.append(currentDate);
	  
	  mMainForm.append(ageField);

	  // Every command goes to this same listener, so the repeated setCommandListener calls only
	  // re-register this object.
	  mMainForm.addCommand(new Command("Выход", Command.EXIT, 0));  
	  mMainForm.setCommandListener(this);
	  
	  mMainForm.addCommand(new Command("Считать", Command.SCREEN, 0));
	  mMainForm.setCommandListener(this);
	 
	  
	  mMainForm.addCommand(new Command("О программе", Command.SCREEN, 0));
	  mMainForm.setCommandListener(this);
	  
	  aboutForm.addCommand(new Command("Назад", Command.BACK, 0));
	  aboutForm.setCommandListener(this);

	  
	  try {
	      img = Image.createImage("/AgeCalc2.png");
	      ImageItem imageItem = new ImageItem("", img, 
	                        ImageItem.LAYOUT_CENTER |
	                        ImageItem.LAYOUT_DEFAULT, "img");
	      aboutForm.append(imageItem);
	    } catch (IOException e) {
	      System.out.println("could not create image: " + e);
	    }
	  aboutForm.append(new StringItem("Age Calculator 2.0 by Example Author. " +
	  		"Перевод на русский: Иван Петров. Все права защищены. Example Software 2007. Посетите сайт http://software.example/ для получения дополнительной информации.", null));
  }
  
  public void findAge() 
  {
	    int birthDay = 0, birthMonth = 0, currentDay = 0, currentMonth = 0, currentYear = 0, birthYear = 0;
	    // показать время как period между двумя датами
	  	    
	    //текущая дата
	    
	    cCal.setTime(currentDate.getDate());
	    currentDay = cCal.get(Calendar.DAY_OF_MONTH);
	    currentMonth = cCal.get(Calendar.MONTH)+1;
	    currentYear = cCal.get(Calendar.YEAR);
	    
	    //дата рождения
	    
	    bCal.setTime(birthDate.getDate());
	    birthDay = bCal.get(Calendar.DAY_OF_MONTH);
	    birthMonth = bCal.get(Calendar.MONTH)+1;
	    birthYear = bCal.get(Calendar.YEAR);
	    
	    //получить годы и месяцы
	    
	    int y = currentYear - birthYear;
	    int m = 0;
	    // When the birth month is later in the year than the current month, a year is borrowed:
	    // birth month 10 and current month 3 give 12 - 7 = 5 months.
	    if (birthMonth>currentMonth) {
	      y = y - 1;
	      m = (12 - Math.abs(currentMonth - birthMonth));
	    }
	      else 
	        m = currentMonth - birthMonth;
	    
	    //получить дни

	    int da = 0;
	    
	    // When the birth day is later than the current day, a month is borrowed and the days are
	    // counted from the length of the month before the current one: day 20 in month 3 with
	    // current day 5 gives 28 - 15 = 13 days (29 - 15 = 14 in a leap year).
	    if (birthDay>currentDay) {
	      m = m - 1;
	      
	      switch (currentMonth == 1 ? 12 : currentMonth - 1)  {
	           case 1:

	              case 3:

	           case 5:

	           case 7:

	           case 8:

	           case 10:

	           case 12:
	             da = (31 - Math.abs(currentDay - birthDay));
	             break;

	           case 2:
	             // February has 29 days when the current year is a leap year; a birth day past its
	             // last day counts the days from the start of the current month.
	             da = Math.max(currentDay, (currentYear % 4 == 0 && currentYear % 100 != 0 || currentYear % 400 == 0 ? 29 : 28)
	                 - Math.abs(currentDay - birthDay));
	             break;
	             
	             //для апреля, июня, сентября, ноября 30 дней
	             
	           case 4:

	           case 6:

	           case 9:

	            case 11:

	             da = (30 - Math.abs( currentDay - birthDay));
	             break;
	           // currentMonth comes from MONTH + 1 and so is always 1 to 12; this branch is never taken.
	           default:
	           break;

	        }

	      
	    } else {
	      da = currentDay - birthDay;
	    }

	    // заём месяца ушёл ниже нуля: берём из лет
	    if (m < 0) {
	      m = m + 12;
	      y = y - 1;
	    }

	    
	    // show the result in the age field
	    
	    String age = "Возраст:" + y +" лет, " + m + " месяцев, и "+
	    da + " дней.";
	    // Each failing check overwrites the message, so only the last failing one is shown, and
	    // the age label goes back to bare "Возраст:".
	    if (birthDay < 1 || birthDay > 31)
	    {
	    	msgBox.setString("Ошибка!\nВведите день рождения.");
	    	age = "Возраст:";
	    	display.setCurrent(msgBox);
	    }
	    if (birthMonth < 1 || birthMonth > 12)
	    {
	    	msgBox.setString("Ошибка!\nВведите месяц рождения.");
	    	age = "Возраст:"; 
	    	display.setCurrent(msgBox);
	    }
	    // A birth year after the current year, or a later birth date within it, is rejected.
	    if (birthYear < 0 || birthYear > currentYear || y < 0)
	    {
	    	msgBox.setString("Ошибка!\nВведите год рождения.");
	    	age = "Возраст:";
	    	display.setCurrent(msgBox);
	    }
	    // The result goes into the label; the item text stays null.
	    ageField.setLabel(age);

	

  }
  


//*****************************************************************************
  
  public void startApp() 
  {
	  display.setCurrent(mMainForm);
  }

  public void pauseApp() {}

  /*
   * destroy app 
   */
  public void destroyApp(boolean conditional) {}

  
//******************************************************************************  
  
  public void commandAction(Command com, Displayable dis) 
  {
	  String s = com.getLabel();
	  
      System.out.println(s);
	  // Commands are told apart by label, so these strings must match the labels given in the
	  // constructor exactly; any other label, including "Назад", returns to the main form.
	  if (s.equals("Выход")) 
	  {
		  notifyDestroyed();
	  }
	
	  else if (s.equals("Считать")) 
	  {
		  findAge();
	  }
	  		  
	  else if (s.equals("О программе") )
	  {
		  display.setCurrent(aboutForm);
	  }
	  else
	  {
		  display.setCurrent(mMainForm);
	  }
  }
  
}
