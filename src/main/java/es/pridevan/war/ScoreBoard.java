/*
 * Stores the top three scores for each of three difficulty rows in a private file of nine ints,
 * written row by row. recordScore loads the table, puts the new score in its rank and writes the
 * file back only if the score got into the table.
 */
package es.pridevan.war;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ScoreBoard {

	public static void recordScore(Context context, int difficulty, int score) {
		int[][] scores = loadScores(context);
		for (int i = 0; i < 3; i++) {
			// Only a strictly higher score displaces an entry. Adding 40 to [50,30,10] fails at
			// 50, passes at 30, shifts 30 down over the 10, and gives [50,40,30].
			if (scores[difficulty][i] < score) {
				for (int j = 2; j > i; j--) {
					scores[difficulty][j] = scores[difficulty][j - 1];
				}
				scores[difficulty][i] = score;
				saveScores(context, scores);
				return;
			}
		}
	}
	
	private static void saveScores(Context context, int[][] scores) {
		try (DataOutputStream out = new DataOutputStream(context.openFileOutput("scores.dat", Context.MODE_PRIVATE))) {
			
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					out.writeInt(scores[i][j]);
				}
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}
	
	public static int[][] loadScores(Context context) {
		int[][] scores = new int[3][3];
			
		try (DataInputStream in = new DataInputStream(context.openFileInput("scores.dat"))) {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					// The row-major read order must match the write order in saveScores.
					scores[i][j] = in.readInt();
				}
			}
		} catch (FileNotFoundException e) {
			// With no file yet, the caller gets a table of zeros.
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					scores[i][j] = 0;
				}
			}
		} catch (IOException e) {
		}
		
		return scores;
	}
}
