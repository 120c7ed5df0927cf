import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Keeps the five best scores of the canvas (highest first, 0 for an empty slot) in one record of
 * a RecordStore, so that they outlive the MIDlet.
 */
public final class ScoreStore {
	private static final String STORE_NAME = "topscores";
	private final GameCanvas canvas;

	public ScoreStore(GameCanvas canvas) {
		this.canvas = canvas;
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(STORE_NAME, true);
			if (rs.getNumRecords() > 0) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
				for (int i = 0; i < canvas.scores.length; i++) {
					canvas.scores[i] = in.readInt();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(rs);
		}
	}

	/**
	 * Puts the last race's score into its place among the five best and writes them back. A score
	 * that doesn't beat the last of them changes nothing.
	 */
	public void save() {
		int score;
		try {
			score = Integer.parseInt(canvas.scoreText);
		} catch (Exception e) {
			return;
		}
		int[] scores = canvas.scores;
		int pos = 0;
		while (pos < scores.length && scores[pos] >= score) {
			pos++;
		}
		if (pos == scores.length) {
			return;
		}
		for (int i = scores.length - 1; i > pos; i--) {
			scores[i] = scores[i - 1];
		}
		scores[pos] = score;
		RecordStore rs = null;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (int i = 0; i < scores.length; i++) {
				out.writeInt(scores[i]);
			}
			byte[] data = bytes.toByteArray();
			rs = RecordStore.openRecordStore(STORE_NAME, true);
			if (rs.getNumRecords() == 0) {
				rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(1, data, 0, data.length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(rs);
		}
	}

	private static void close(RecordStore rs) {
		try {
			if (rs != null) {
				rs.closeRecordStore();
			}
		} catch (Exception e) {
		}
	}
}
