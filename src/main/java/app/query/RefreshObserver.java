/*
 * Observer that, on any notification from an Observable it is registered with, calls
 * Yggdrasil.restartTraces for the stored Yggdrasil.
 */
package app.query;

import com.talvitec.gui.yggdrasil.Yggdrasil;

import java.util.Observable;
import java.util.Observer;

public final class RefreshObserver implements Observer {
  private Yggdrasil yggdrasil;

  public RefreshObserver(Yggdrasil yg) {
    this.yggdrasil = yg;
  }

  @Override
  public final void update(Observable observable, Object obj) {
    Yggdrasil.restartTraces(yggdrasil);
  }
}
