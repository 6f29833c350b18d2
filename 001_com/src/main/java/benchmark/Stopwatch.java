/*
 * Wall-clock stopwatch built on System.currentTimeMillis: Start and Stop record timestamps and
 * ElapsedMilliseconds subtracts them, so Stop must follow Start. A zero field means "not set", so
 * IsRunning is true only after Start and before Stop or Reset.
 */
package benchmark;

public class Stopwatch {
	long lmsStart = 0;
	long lmsStop = 0;
	
	public long ElapsedMilliseconds(){
		return this.lmsStop - this.lmsStart;
	}
	
	public boolean IsRunning(){
		if(lmsStart !=  0 && lmsStop == 0)
			return true;
		return false;
	}
	
	public static long GetTimestamp(){
		return System.currentTimeMillis();
	}
	
	public void Reset(){
		this.lmsStop = 0;
		this.lmsStart = 0;
	}
	
	public void Start(){
		this.lmsStart = System.currentTimeMillis();
	}
	
	public void Stop(){
		this.lmsStop = System.currentTimeMillis();
	}
	
	public static Stopwatch StartNew(){
		Stopwatch sw = new Stopwatch();
		sw.Start();
		return sw;
	}
}
