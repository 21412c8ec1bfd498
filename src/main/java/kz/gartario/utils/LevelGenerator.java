/*
 * Offline tool that, for each group k from 2 to 10, reads block names and writes 16 level files
 * numbered (k-1)*16+v. Each file has a minimum size, a maximum size and a block count, then that
 * many block names: random normal blocks, a bullet block in every twelfth slot, and special blocks
 * placed and then promoted into the normal list.
 */
package kz.gartario.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Random;

public class LevelGenerator {
	public static void main(String[] args) {
		String sep = System.getProperty("line.separator");

		Random rnd = new Random(System.currentTimeMillis());
		int[] s = new int[] { 20,22,24,26,28,30,32,34,36,38 };
		for( int k=2; k<=10; k++) {
			List<String> list = new ArrayList<String>();
			List<String> specialList = new ArrayList<String>();
			File blockFile = new File("D:/Projects/Games/SpaceRun/data/levels/list/blocks" + k + ".txt");
			try {
				BufferedReader blockReader = new BufferedReader(new FileReader(blockFile));
				String s1 = "";
				List<String> current = list;
				while((s1 = blockReader.readLine()) != null) {
					// Blank lines are skipped; the marker line sends all later lines to
					// specialList.
					if(s1.trim().isEmpty()){
						continue;
					} else if (s1.trim().equals("[****]")) {
						current = specialList;
						continue;
					}
					current.add(s1.trim());
				}
				blockReader.close();
			} catch (IOException e) {
				System.err.println("Cannot read " + blockFile + ": " + e.getMessage());
			}
			int withSpecial = -1;
			for( int v=1; v<=16; v++ ) {
				File f = new File("D:/Projects/Games/SpaceRun/data/levels/" + (( k - 1 ) * 16 + v) + ".lev");
				try {
					f.createNewFile();
					FileWriter fw = new FileWriter(f);

					// For k=2, maxSize is 22 and minSize 12; the floor of 10 applies only to
					// values of s under 20.
					int maxSize = s[k - 1];
					int minSize = maxSize - 10;
					if( minSize < 10 ) {
						minSize = 10;
					}
					// Block count grows with level number: level 17 gives round(5.1)+6 = 11, level
					// 160 gives 48+6 = 54.
					int sz = Math.round((((k - 1) * 16 + v) * 3.3f / 11f)) + 5 + 1;

					fw.write(minSize + ";" + sep);
					fw.write(maxSize + ";" + sep);
					fw.write(sz + ";" + sep);

					Deque<Integer> tracker = new ArrayDeque<Integer>();
					boolean insertSpecial = false;
					boolean special = false;
					for ( int i=0; i<sz; i++) {
						// Slots 11, 23, 35 and so on hold a random bullet block instead of a list
						// entry.
						if((i+1) % 12 != 0) {
							int n = rnd.nextInt(list.size());
							// The retry needs list to hold more than 20 entries, or once every
							// index is tracked it cannot finish; an empty list makes nextInt
							// throw.
							while (tracker.contains(n)) {
								n = rnd.nextInt(list.size());
							}
							String ss1 = list.get(n);
							if (specialList.size() > 0) {
								if(i==2) {
									ss1 = specialList.get(0);
									// Slot 2 always gets the first special; for v=1 withSpecial
									// goes -1 to 0 (no match), for v=2 from 1 to 2 (match), so
									// each even level also gets a special at slot 8.
									if (++withSpecial == v) {
										special = true;
									}
									withSpecial = v;
								}
								if (special && i==8) {
									ss1 = specialList.get(0);
									withSpecial = -1;
									insertSpecial = true;
									special = false;
								}
							}
							fw.write(ss1 + ";" + sep);
							tracker.addFirst(n);
							if (tracker.size() > 20) {
								tracker.removeLast();
							}
						} else {
							boolean first = rnd.nextBoolean();
							fw.write((first ? "bullet1Block" : "bullet2Block") + ";" + sep);
						}
					}
					// After an even level the special just used moves into the normal list, so the
					// next even level uses the next one.
					if (insertSpecial) {
						String ss1 = specialList.get(0);
						specialList.remove(0);
						list.add(ss1);
					}
					fw.flush();
					fw.close();
				} catch (IOException e) {
					System.err.println("Cannot write " + f + ": " + e.getMessage());
				}
			}
		}
	}
}
