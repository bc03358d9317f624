import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class Hfh2027RE extends MIDlet {
  private Display display = null;
  private HfhRECanvas canvas;

  public void startApp() {
    // startApp runs again after every resume, so the display and canvas are created only once and
    // the same canvas is shown again.
    if ( display == null ) {
      display = Display.getDisplay(this);
      canvas = new HfhRECanvas();
      canvas.setMidlet(this);
      // Soft-key commands run in the display's event order, after the keys and paints before them.
      canvas.setCommandListener(new CommandListener() {
        public void commandAction( final Command c, final Displayable d ) {
          display.callSerially(new Runnable() {
            public void run() {
              canvas.commandAction(c, d);
            }
          });
        }
      });
    }
    display.setCurrent(canvas);
  }
  
  public void pauseApp() {
    // Settings are saved on pause and on destroy alike.
    canvas.EinstellungSpeichern();
  }
  
  public void destroyApp( boolean unconditional ) {
    canvas.EinstellungSpeichern();
  }
  
  // Called by the canvas; "Beenden" ends the MIDlet
  public void CanvasAktion( String s ) {
    if ( s.equals("Beenden") ) {
      notifyDestroyed();
    }
  }
}
