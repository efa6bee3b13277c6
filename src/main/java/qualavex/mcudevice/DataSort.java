/*
 * Orders modules and signals by name: the letter prefix sorts alphabetically and the digits after
 * it sort by value, so GPIO2 comes before GPIO10. transferModule and transferSignal strip each
 * name to letters and digits and store the object under that key in a static map. They then sort
 * the stripped names with sortString and look each key back up. Nothing here clears the maps, so
 * entries stay across calls.
 */
package qualavex.mcudevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class DataSort {
	
	static Map<String,Module> moduleMap = new HashMap<String,Module>();
	static Map<String,Signal> signalMap = new HashMap<String,Signal>();
	
	
	public static List<Module> transferModule(List<Module> modules){

		List modulesName = new ArrayList();
		List<Module> sortedModules = new ArrayList<Module>();

		for(int i=0; i<modules.size(); i++){

			String s = modules.get(i).getName().replaceAll("[^a-zA-Z0-9]", "");
			moduleMap.put(s,modules.get(i));
			modulesName.add(modules.get(i).getName());
		} 

		modulesName = sortString(modulesName);

		for(int i=0; i<modulesName.size(); i++){
			// Names that strip to the same key both resolve to the last object stored under it, so
			// that object appears twice.
			sortedModules.add(moduleMap.get(modulesName.get(i)));
		}
		return sortedModules;
	}

	public static List<Signal> transferSignal(List<Signal> signals){
		// Returns the given list itself, not a sorted copy.
		if(signals.size()<2){//长度小于2时无需排序
			return signals;
		}
		List signalsName = new ArrayList();
		List<Signal> sortedSignals = new ArrayList<Signal>();

		for(int i=0; i<signals.size(); i++){

			String s = signals.get(i).getName().replaceAll("[^a-zA-Z0-9]", "");
			signalMap.put(s,signals.get(i));
			signalsName.add(signals.get(i).getName());
		} 

		signalsName = sortString(signalsName);

		for(int i=0; i<signalsName.size(); i++){
			sortedSignals.add(signalMap.get(signalsName.get(i)));
		}
		return sortedSignals;
	}


	/**
	 * Returns the stripped names, not the originals, ordered by the comparator below.
	 */
	public static List sortString(List list){
		String[] str = new String[list.size()];
		for (int i=0; i<list.size(); i++){
			str[i] = ((String) list.get(i)).replaceAll("[^a-zA-Z0-9]", "");
		}

		//定义比较器
		Comparator<String> cmp = new Comparator<String>(){
			@Override
			public int compare(String str1, String str2) {
				// A null or the text "null" compares as an empty name.
				if(str1 == null || "null".equals(str1)){
					str1 = "";
				}
				if(str2 == null || "null".equals(str2)){
					str2 = "";
				}
				// The prefix is everything before the first digit. "GPIO10" gives "GPIO", a name
				// with no digits is kept whole, and a name starting with a digit gives the empty
				// string.
				String alphabet1 = str1.split("\\d")[0];
				String alphabet2 = str2.split("\\d")[0];
				int cmpAlphabet = alphabet1.compareTo(alphabet2);
				if(cmpAlphabet != 0){
					return cmpAlphabet;
				}else{
					// Equal prefixes pass the whole names on, and the text answer is turned back
					// into -1, 1 or 0.
					String s = compareAfterLetters(str1,str2);
					
					if(s.equals("-1")){
						return -1;
					}else if(s.equals("1")){
						return 1;
					}else{
						return 0;
					}
				}
			}
		};

		//排序
		Arrays.sort(str, cmp);
		List l = new ArrayList();
		for(String s:str){
			l.add(s);
		}
		return l;
	}

	/**
	 * Answers with the text "1", "-1", or "0" for names that compare equal. A name with nothing
	 * after its leading letters sorts after one that has digits.
	 */
	public static String compareAfterLetters(String str1, String str2){
		/*
	           * 判断数字前边的字母+数字规则
	           */
		String numeric1 = str1.replaceAll("^[a-zA-Z]+", "");
		// With equal prefixes, what remains starts at the first digit, e.g. "10" from "GPIO10".
		String numeric2 = str2.replaceAll("^[a-zA-Z]+", "");

		if("".equals(numeric1) && "".equals(numeric2)){
			return "0";
		}
		if("".equals(numeric1)){
			return "1";
		}
		if("".equals(numeric2)){
			return "-1";
		}
		String compareNumeric = compareFromNumber(numeric1, numeric2);
		return compareNumeric;
	}

	/**
	 * Compares two non-empty remainders that start with digits. When both are all digits they
	 * compare as ints, e.g. "2" before "10". A digit run beyond the int range makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	public static String compareFromNumber(String str1, String str2){
		String numeric1 = str1;
		String numeric2 = str2;
		/*
	           * 判断数字
	           */
		boolean isNumeric1 = Pattern.compile("[0-9]*").matcher(numeric1).matches();
		boolean isNumeric2 = Pattern.compile("[0-9]*").matcher(numeric2).matches();

		if(isNumeric1 && isNumeric2){
			int num1 = Integer.parseInt(numeric1);
			int num2 = Integer.parseInt(numeric2);

			if(num1 > num2){
				return "1";
			}else if(num1 < num2){
				return "-1";
			}else{
				return "0";
			}

		}else{
			// Otherwise only the leading digit runs are compared, e.g. "1TX" and "1RX" both give
			// 1.
			String s1 = numeric1.split("[a-zA-Z]")[0];
			String s2 = numeric2.split("[a-zA-Z]")[0];
			int num1 = Integer.parseInt(s1);
			int num2 = Integer.parseInt(s2);

			if(num1 > num2){
				return "1";
			}else if(num1 < num2){
				return "-1";
			}else{
				// s1 is used as a regex but holds only digits, so this drops the leading number
				// and leaves "TX" and "RX".
				String alphabet1 = numeric1.replaceFirst(s1, "");
				String alphabet2 = numeric2.replaceFirst(s2, "");
				// The rest is compared as whole text, so "TX" sorts after "RX", and "B2" sorts
				// after "B10" because '2' follows '1'.
				int cmpAlphabet = alphabet1.compareTo(alphabet2);
				if(cmpAlphabet > 0){
					return "1";
				}else if(cmpAlphabet < 0){
					return "-1";
				}else{
					// Reached only when the remainders are identical, so this ends in "0".
					String compareNumeric = compareAfterLetters(alphabet1,alphabet2);
					return compareNumeric;
				}
			}
		}
	}

}
