package com.brirelin.core.jep;

/**
 * Helper to check a Social Security Number
 */
public class SSNNumberChecker  {

	/**
	 * Return codes of checkSSN; ERR_NO means the number passed every check.
	 */
	public static int ERR_NO = 0;	
	public static int ERR_LENGTH = 1;
	public static int ERR_WRONG_CHECKSUM = 2;
	public static int ERR_WRONG_COUNTRY = 3;
	public static int ERR_CONTAINS_NON_DIGITS = 4;
	public SSNNumberChecker() {
	}


    /**
     * Format ist xxx.xxxx.xxxx.xx
     * x sind immer Ziffern.
     * Die ersten 3 Ziffern sind die Ländernummer; sie wird nur geprüft, wenn countryCode angegeben ist.
     * Die letzte Ziffer ist die Checksumme.
     * Checksumme wird auf folgende Weise errechnet:
     *
     * Letzte Ziffer vor der Checksumme *3
     * Vorletzte Ziffer *1
     * Drittletzte Ziffer *3
     * .....
     * Dann werden alle Produkte zur Summe zusammengezählt.
     * Es wird das nächste Vielfache von zehn genommen, das nicht kleiner als die Summe ist.
     * Checksumme ergibt sich dann aus diesem Vielfachen minus Summe
     * @param number die zu prüfende Nummer
     * @param countryCode erwartete Ländernummer oder null/leer
     * @return einer der ERR_* Fehlercodes
     */
	public static int checkSSN(String number,String countryCode) {
		// Checks run in a fixed order and the first failure is returned: structure, country,
		// digits, checksum. A wrong country block is therefore reported before non-digits in other
		// blocks.
		int retVal = ERR_NO;
		if (number != null) {
			String [] blocks = getBlocks(number); 
			if (!checkBlocks(blocks)) {
				retVal = ERR_LENGTH;
			} else if (countryCode != null && !countryCode.equals("") && !countryCode.equals(blocks[0])){
				retVal = ERR_WRONG_COUNTRY;
			} else if (!checkNumbers(blocks)) {
				retVal = ERR_CONTAINS_NON_DIGITS;
			} else {
				int checksum = getChecksum(getPreparedNo(blocks));
				// The checksum is the second character of the last block. The first character of
				// that block is part of the checksummed digits.
				String givenChksm = blocks[3].substring(1,2);
				if (!givenChksm.equals(Integer.toString(checksum))) {
					retVal = ERR_WRONG_CHECKSUM;
				}				
			}
		} else {
			// Null fails as a length error; an empty string fails the same way because all its
			// blocks stay null.
			retVal = ERR_LENGTH;
		}
		return retVal;
	}


	/**
	 * Expects the four-element array from getBlocks. Nulls are tested before lengths, so length()
	 * is never called on null.
	 */
	public static boolean checkBlocks(String [] blocks) {
		boolean retVal = true;
		if (blocks[0] == null) {
			retVal = false;
		} else if (blocks[1] == null) {
			retVal = false;
		} else if (blocks[2] == null) {
			retVal = false;
		} else if (blocks[3] == null) {
			retVal = false;
		} else if (blocks[0].length() != 3) {
			retVal = false;
		} else if (blocks[1].length() != 4) {
			retVal = false;
		} else if (blocks[2].length() != 4) {
			retVal = false;
		} else if (blocks[3].length() != 2) {
			retVal = false;
		} 
		return retVal;
	}
	
	/**
	 * Must only be called after checkBlocks has passed, because a null block would throw here. The
	 * break leaves only the inner loop, but the false result stands.
	 */
	public static boolean checkNumbers(String [] blocks) {
		boolean retVal = true;
		for (int i=0;i < blocks.length;i++) {
			for (int j=0;j< blocks[i].length();j++) {
				if (!"0123456789".contains(blocks[i].substring(j,j+1))) {
					retVal = false;
					break;
				}
			}
		}
		return retVal;
	}
	
	public static String getPreparedNo(String [] blocks) {
		// Yields the 12 digits in front of the checksum digit.
		String preparedNo =  blocks[0] + blocks[1] + blocks[2] + blocks[3].substring(0,1);
		return preparedNo;
	}
	
	public static String [] getBlocks(String number) {
		String [] retVal = new String[4]; 
		// Dots are expected at indexes 3, 8 and 13. A missing dot leaves the matching block null.
		// The last block takes everything after index 14, so trailing characters make it longer
		// than 2 and checkBlocks rejects it. "111.2222.3333.44" gives 111, 2222, 3333 and 44.
		if (number.lastIndexOf('.') > 0) {
			if (number.length() > 3 && number.charAt(3) == '.') {
				retVal[0] = number.substring(0,3);
			}
			if (number.length() > 9 && number.charAt(8) == '.') {
				retVal[1] = number.substring(4,8);
			}
			if (number.length() > 13 && number.charAt(13) == '.') {
				retVal[2] = number.substring(9,13);
				retVal[3] = number.substring(14,number.length());
			}			
		}
		return retVal;
	}
	

	
	/**
	 * Errechnet die Checksumme.
	 * 
	 * @param preprocessedNumber Alle Ziffern außer der ganz hinten. 
	 * @return die Checksummenziffer
	 */
	public static int getChecksum(String preprocessedNumber) {		
		// The weights run 3, 1, 3 and so on from the rightmost digit. "12" sums to 2*3 + 1*1 = 7,
		// the next ten is 10, and the checksum is 3. The result is always 0 to 9. A non-digit
		// throws NumberFormatException.
		int retVal; 
		
		// Hier wird die Summe mit Hilfe des Gewichtes der Zahl errechnet
		// letzte Ziffer hat Gewicht 3
		int sum = 0;
		int inverseIndex = 0;

		for (int i=preprocessedNumber.length()-1;i >= 0;i--) {
			int no = Integer.parseInt(preprocessedNumber.substring(i,i+1)) * (inverseIndex % 2==0?3:1);
			sum+=no;
			inverseIndex++;
		}
		
		// Hier wird die nächsthöhere Zehnerzahl gesucht
		int nextTen = sum;
		// Integer division tests for a multiple of ten: 47 becomes 50 and gives 3, while 40 stays
		// 40 and gives 0.
		if (sum/10*10 != sum) {
			nextTen = (sum/10 + 1) *10;
		}		
		retVal = nextTen - sum;
		return retVal;
	}
	
	/**
	 * Only prints checksums and return codes; nothing is asserted.
	 */
	public static void main(String [] args) {
		System.out.println(getChecksum("756888899992"));

		System.out.println(getChecksum("756123456789"));
		System.out.println(getChecksum("756987654321"));
		System.out.println(getChecksum("756333344442"));
		System.out.println(getChecksum("756111122223"));
		System.out.println(getChecksum("756888894837"));
		System.out.println(getChecksum("756743628393"));
		System.out.println(getChecksum("756736438249"));
		System.out.println(getChecksum("756095857734"));
		System.out.println(getChecksum("756123746585"));
		System.out.println(getChecksum("756985743623"));
		System.out.println(getChecksum("756665324244"));
		System.out.println(getChecksum("756009548736"));
		System.out.println(getChecksum("756945847736"));
		System.out.println(getChecksum("756132436478"));
		System.out.println(getChecksum("756847362652"));
		
		System.out.println("***");
		
		System.out.println(checkSSN("666.9217.0769.83",""));
		System.out.println(checkSSN("666.9217.0769.83",null));
		System.out.println(checkSSN("666.9217.0769.83","756"));
		System.out.println(checkSSN("666.9217.0769.83","666"));
		System.out.println(checkSSN("756.9217.0769.85",null));
		System.out.println(checkSSN("756.6993.1624.68",null));
		System.out.println(checkSSN("756.8217.0769.85",null));
		System.out.println(checkSSN("756.6893.1624.68",null));
		System.out.println(checkSSN("756.9217.0769.85",null));
		System.out.println(checkSSN("75a.6993.1624.68",null));
		System.out.println(checkSSN("756.9217",null));
		System.out.println(checkSSN("",null));
		System.out.println(checkSSN("aaaaaaaaaaaaaaaa",null));
		
		System.out.println("****************");
		
		System.out.println(checkSSN("756.8888.9999.20","756"));
		System.out.println(checkSSN("756.1234.5678.97","756"));
		System.out.println(checkSSN("756.9876.5432.17","756"));
		System.out.println(checkSSN("756.3333.4444.20","756"));
		System.out.println(checkSSN("756.1111.2222.39","756"));
		System.out.println(checkSSN("756.8888.9483.79","756"));
		System.out.println(checkSSN("756.7436.2839.31","756"));
		System.out.println(checkSSN("756.7364.3824.92","756"));
		System.out.println(checkSSN("756.0958.5773.42","756"));
		System.out.println(checkSSN("756.1237.4658.55","756"));
		System.out.println(checkSSN("756.9857.4362.31","756"));
		System.out.println(checkSSN("756.6653.2424.48","756"));
		System.out.println(checkSSN("756.0095.4873.68","756"));
		System.out.println(checkSSN("756.9458.4773.67","756"));
		System.out.println(checkSSN("756.1324.3647.88","756"));
		System.out.println(checkSSN("756.8473.6265.21","756"));

		System.out.println(checkSSN("756.8473.6265.21",null));
	}
	
	
}
