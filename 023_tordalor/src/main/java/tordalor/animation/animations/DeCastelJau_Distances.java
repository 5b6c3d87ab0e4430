package tordalor.animation.animations;

/**
 * Simuliere Deceleration und Acceleration einer Animation mittels
 * der DeCastelJau-Kurve. Dies realisiert eine weiche Start-/End-Beschleunigung
 * in Abhaengigkeit zum Abstand.
 * Der Input sind die Kontrollpunkte der Kurve, getrennt nach x- und y-Koordinaten,
 * z.B. die 4 Punkte (0,0), (0,2), (2,0), (2,2).
 * Die eigentliche Berechnung wird innerhalb der Funktion
 * evaluate gefuehrt.
 * 
 * Die Kurve wird an N + 1 gleichmaessig verteilten Parameterwerten ausgewertet;
 * ausserhalb der Klasse wird die Schrittweite fuer die Animation festgelegt.
 */
public class DeCastelJau_Distances {

  int n;
  // X[] und Y[] sind die Koordinaten der ausgewerteten Kurvenpunkte
  public double X[], Y[];
  // distX[] und distY[] sind die Abstaende zwischen aufeinanderfolgenden Kurvenpunkten
  public double distX[], distY[];
  public double sumX = 0;
  public double sumY = 0;

  /**
   * Die Input-Werte Input x, y, N
   * fuer das DeCastelJau-Verfahren.
   */
  public DeCastelJau_Distances(double x[], double y[], int N) {
    // N + 1 samples, t = 0, 1/N, ... 1. N = 0 gives t = 0/0, which is NaN.
    X = new double[N + 1];
    distX = new double[N + 1];
    Y = new double[N + 1];
    distY = new double[N + 1];

    // The curve degree is taken from the control point count; x and y must be the same length.
    n = x.length - 1;
    for (int i = 0; i <= N; i++) {
      double t = i / (double) N;

      X[i] = evaluate(t, x);
      if (i == 0) {
        // The first entry holds the start point itself, not a distance, and is left out of sumX.
        distX[i] = X[i];
      } else {
        distX[i] = X[i] - X[i - 1];
        // sumX equals X[N] - X[0], the total span; for the control points used it is 2.
        sumX += distX[i];
      }

      Y[i] = evaluate(t, y);
      if (i == 0) {
        distY[i] = Y[i];
      } else {
        distY[i] = Y[i] - Y[i - 1];
        sumY += distY[i];
      }
    }

  }

  /**
   * Berechnet die Koordinate auf der DeCastelJau-Linie mit gegebenem t.
   */
  double evaluate(double t, double c[]) {
    double b[] = new double[n + 1];

    for (int i = 0; i <= n; i++) {
      b[i] = c[i];
    }

    // De Casteljau: repeated linear interpolation in place; b[0] ends as the curve point at t.
    for (int i = 0; i < n; i++) {
      for (int j = 0; j < n - i; j++) {
        b[j] = (1 - t) * b[j] + t * b[j + 1];
      }
    }

    return b[0];
  }

}
