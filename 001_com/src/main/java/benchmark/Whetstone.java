/*
 * Whetstone-style synthetic workload. StartCalc scales per-module loop counts by the iteration
 * setting, then runs numberOfCycles passes of floating-point, array, integer, trigonometric, call
 * and math-library loops, and times the whole with the shared Stopwatch. Callers set iterations
 * and cycle count before StartCalc, and incNumberOfCycles grows the workload between repeated
 * runs. Working values live in fields, so p0, p3 and pa act on the same state as the main loop.
 */
package benchmark;

public class Whetstone
{
	private final double t = 0.499975;
	private final double t1 = 0.50025;
	private final double t2 = 2.0;
	
	// Variables
	private int i;
	private int j;
	private int k;
	private int l;
	private int n1;
	private int n2;
	private int n3;
	private int n4;
	private int n6;
	private int n7;
	private int n8;
	private int n9;
	private int n10;
	private int n11;
	private double x1;
	private double x2;
	private double x3;
	private double x4;
	private double x;
	private double y;
	private double[] e1 = new double[4];
	private double[] z = new double[1];
	private int cycleNo;
	private int iterations;
	private int numberOfCycles;
	private long beginTime;
	private long endTime;
	/*Hilfsuhr*/
	private Stopwatch sw = new Stopwatch();
	
	public void setBeginTime(long time)
	{
		beginTime = time;
	}
	
	public long getBeginTime() {
		return beginTime;
	}

	public void setEndTime(long value)
	{
		endTime = value;
	}
	
	public long getEndTime() {
		return endTime;
	}
	
	public int getITERATIONS()
	{
		return iterations;
	}
	public void setITERATIONS(int value)
	{
		iterations = value;
	}

	public int getNumberOfCycles()
	{
		return numberOfCycles;
	}
	public void setNumberOfCycles(int value)
	{
		numberOfCycles = value;
	}
	
	public double StartCalc() 
	{
		//Initialisierung
		n1 = 0  * getITERATIONS();
		n2 = 12 * getITERATIONS();
		n3 = 14 * getITERATIONS();
		n4 = 345* getITERATIONS();
		n6 = 210* getITERATIONS();
		n7 = 32 * getITERATIONS();
		n8 = 899* getITERATIONS();
		n9 = 616* getITERATIONS();
		n10= 0  * getITERATIONS();
		n11= 93 * getITERATIONS();
		// Zeroing beginTime makes the return value equal the stopwatch's elapsed milliseconds.
		beginTime = 0L;
	
		//Start des Benchmarktests
	    sw.Reset();
	    sw.Start();
	    
	    //Start der eigentlichen Berechnung.
	    for(cycleNo = 1; cycleNo <= numberOfCycles; cycleNo++)
	    {
			//Module 1: 'Simple Identifier"-Arithmetik
	      x1=1;
	      x4=-1;
	      x3=-1;
	      x2=-1;
			
			for(i = 1; i <= n1; i++)
	      {
	         x1 = (x1 + x2 + x3 - x4) *t;
	         x2 = (x1 + x2 - x3 + x4) *t;
	         x3 = (x1 - x2 + x3 + x4) *t;
	         x4 = (-x1 + x2 + x3 + x4) *t;
	      }

	       //Modul 2: "Array Elements"
	       e1[0]=1;
	       e1[3]=e1[2]=e1[1]=-1;
			for(i = 1; i <= n2; i++)
	
			{
	
				e1[0] = (e1[0] + e1[1] + e1[2] - e1[3]) *t;
	
				e1[1] = (e1[0] + e1[1] - e1[2] + e1[3]) *t;
	
				e1[2] = (e1[0] - e1[1] + e1[2] + e1[3]) *t;
	
				e1[3] = (-e1[0] + e1[1] + e1[2] + e1[3]) *t;
	
			}

	       //Modul 3: Array als Parameter
	       for(i = 1; i <= n3; i++)
				pa(e1);
	
			//Modul 4: Ganzzahl-Arithmetik
			j=1;
			for(i = 1; i <= n4; i++){
				// Starting at 1 the three steps give 2, 1, 0; from 0 they give 3, 0, 1, so j
				// alternates between 0 and 1 each pass.
				j=(j==1)?2:3;
				j=(j>2)?0:1;
				j=(j<1)?1:0;
			}

			//Modul 6: Integer Arithmetic
			j=1;
			k=2;
	        l=3;
	        for(i = 1; i <= n6; i++)
			{
	
				// With j=1, k=2, l=3 each pass yields the same 1, 2, 3 again, so the indices l-2
				// and k-2 stay at 1 and 0.
				j *= (k - j) * (l - k);
	
				k = l * k - (l - j) * k;
	
				l = (l - k) * (k + j);
	
				e1[l - 2] = j + k + l;
	
				e1[k - 2] = j * k * l;
	
			}

			//Modul 7: Trigonometrische Funktionen
			x=y=0.5;
	        for(i = 1; i <= n7; i++)
			{
				x = t * Math.atan(t2*Math.sin(x)*Math.cos(x)/(Math.cos(x+y)+Math.cos(x-y)-1.0));
				y = t * Math.atan(t2*Math.sin(y)*Math.cos(y)/(Math.cos(x+y)+Math.cos(x-y)-1.0));
	
			}

			//Modul 8 Prozedurenaufruf
			x=y=z[0]=1;
	        // p3 gets x and y by value, so they stay 1 on every call and only z[0] is rewritten.
	        for(i = 1; i <= n8; i++)
				p3(x,y,z);
	
			//Modul 9: Array-Adressen
			j=0;
			k=1;
	        l=2;
	        e1[0]=1;
	        e1[1]=2;
	        e1[2]=3;
	        // With j, k, l = 0, 1, 2 p0 copies among e1[0..2]; the first call turns 1, 2, 3 into
	        // 2, 3, 2.
	        for(i = 1; i <= n9; i++)
	            p0();
	
	        //Modul 10: Integer Arithmetic
	        j=2;
	        k=3;
	        for(i = 1; i <= n10; i++)
			{
	
				j = j + k;
	
				k = j + k;
	
				j = k - j;
	
				k = k - j - j;
	
			}

			//Modul 11: Standard-Funktionen
	        x=0.75;
	        for(i = 1; i <= n11; i++)
	            x = Math.sqrt( Math.exp( Math.log(x) / t1));
	      }

	   //Laufzeit bestimmen
	    sw.Stop();
	    // endTime holds a duration, not a timestamp, and overwrites anything stored through
	    // setEndTime.
	    endTime = sw.ElapsedMilliseconds();
	    
	    return endTime - beginTime;
	}
	public void incNumberOfCycles(int inc)
	{
		numberOfCycles+=inc;
	}
	
	private void p0()
	{
	    e1[j]=e1[k];
	    e1[k]=e1[l];
	    e1[l]=e1[j];
	}
	
	/**
	 * x and y are local copies; only the write to z[0] is visible to the caller.
	 */
	private void p3(double x, double y, double[] z)
	{
		x = t*(x + y);
	    y = t*(x + y);
	    z[0] = (x + y)/t2;
	}
	
	/**
	 * Six passes over the four elements; the last element is divided by t2 instead of multiplied
	 * by t.
	 */
	private void pa(double[] e)
	{
	    int j=0;
	    do{
			e[0] = (e[0] + e[1] + e[2] - e[3]) *t;
	
			e[1] = (e[0] + e[1] - e[2] + e[3]) *t;
	
			e[2] = (e[0] - e[1] + e[2] + e[3]) *t;
	
			e[3] = (-e[0] + e[1] + e[2] + e[3])/t2;

				j++;
	   }
	   while(j<6);
	}

}
