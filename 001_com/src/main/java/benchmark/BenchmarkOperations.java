/*
 * Runs three CPU benchmarks and writes their results as text lines to the PrintWriter the caller
 * passes in. Each static method builds a fresh benchmark object, runs it and prints its figures.
 * The Whetstone runner repeats its calculation ten times, grows the workload on each run, and
 * averages the timing and rating across the runs.
 */
package benchmark;

import java.io.PrintWriter;

public class BenchmarkOperations {
	
	
	/**
	 * Startet einen Benchmark auf dem Linpack
	 * Ergebnisse in Mflops
	 */
	
	public static void  ExeStandardLinpack(PrintWriter log){
		Linpack lin = new Linpack();
		lin.RunBenchmark();
		log.println("StandardLinpack:");
        log.println("Mflop/s: "
			+ lin.getMFlops());
        log.println("Sekunden: "
			+ lin.getTime());
        log.println("Eps: "
        	+ lin.getEps());
        //Prozessor-Anzahl wird hier nicht berücksichtigt.
        log.println("Mflop/s ca.: "
        	+ lin.getMFlops() 
        	+ ", per processor."
        );

	}
	
	public static void ExeDhrystone(PrintWriter log)
	{
		log.println("Dhrystone Benchmark, Version 2.1 (Language: Java)");
		
		dhry dh = new dhry();
		
		dh.execute(log);		
	}
	
	
	/**
	 * Misst die Rechenleistung und gibt die Ergebnisse
	 * in KWIPS/MWIPS aus
	 */
	public static void ExeStandardWhetstone(PrintWriter log)
	{
		Whetstone whet = new Whetstone();
		
		whet.setITERATIONS(100);
		whet.setNumberOfCycles(100);
		int numberOfRuns = 10;
		float elapsedTime = 0.0f;
		float meanTime = 0.0f;
		float rating = 0.0f;
		float meanRating = 0.0f;
		int intRating = 0;
		int runNumber;
		
		for (runNumber = 1; runNumber <= numberOfRuns; runNumber++)
		{
			
			// StartCalc returns milliseconds, so dividing by 1000 gives seconds; a run under one
			// millisecond gives 0 and the rating below becomes float infinity.
			elapsedTime = (float)(whet.StartCalc() / 1000d);
		
			// Time per cycle in milliseconds, summed over all runs and averaged after the loop;
			// e.g. 250 ms for 100 cycles adds 2.5.
			meanTime += (elapsedTime * 1000) / whet.getNumberOfCycles();

			// Cycles per second times 1000, e.g. 100 cycles in 0.25 s gives 400000.
			rating = 1000 * whet.getNumberOfCycles() / elapsedTime;

			meanRating += rating;

			intRating = (int) rating;
			
			// Each run does 10 more cycles than the one before, so the ten runs cover 100, 110, …
			// 190 cycles.
			whet.incNumberOfCycles(10);
		}

		// Mittelwerte berechnen
		meanTime /= (float)numberOfRuns;
		meanRating /= (float)numberOfRuns;
		intRating = (int) meanRating;

		//rechnen und ausgeben
		log.println("Number of Runs " + numberOfRuns);
		log.println("Average time per cycle " + meanTime	+ " millisec.");
		log.println ("Average Whetstone Rating " + intRating + " KWIPS");
		// Integer division truncates, so a rating of 1999 prints as 1.
		log.println ("Average Whetstone Rating " + (intRating / 1000) + " MWIPS");
	}
}
