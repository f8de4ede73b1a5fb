package calnevan.carquiz;

/**
 * One picture question: its _id in the database, its accepted answers, its drawable and whether
 * it is done.
 */
public class Question {
	private final int qid;
	private final String answer;
	private final int imageId;
	private boolean done;

	public Question(int qid, String answer, int imageId, boolean done) {
		this.qid = qid;
		this.answer = answer;
		this.imageId = imageId;
		this.done = done;
	}

	public int getQid() {
		return qid;
	}

	public String getAnswer() {
		return answer;
	}

	public int getImageId() {
		return imageId;
	}

	public boolean isDone() {
		return done;
	}

	public void setStatus() {
		done = true;
	}
}
