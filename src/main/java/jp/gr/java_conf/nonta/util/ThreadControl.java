/*
 * Keeps a pool of worker threads that are started once and then reused, each parked in wait()
 * until it is given a Runnable. getInstance builds the pool on first call and hands out an idle
 * instance marked as reserved. start stores the job and wakes that worker through doNotify, which
 * returns a key that stays in keyHash until the job ends. close waits for busy workers, wakes each
 * with no job so its loop ends, and drops the pool.
 */
package jp.gr.java_conf.nonta.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * スレッドのインスタンス化、実行、終了の管理
 * スレッドを多重で実行した時等の起動時間の短縮が可能（クリエイトが省略）
 * シングルトンで使う（一度生成したものをいつまでも保持し使い回す）
 * 実行するロジックは Runnable で準備し、ThreadControl の start で実行開始
 */
public class ThreadControl {

	// log
	private static Logger2 log = Logger2.getLogger(GetClassName.getClassNameNE());

	// threadMax
	private static int threadMax = 2;

	// threadControl
	private static ThreadControl[] threadControl = null;

	// kickCounter
	private static long kickCounter = 1;

	// keyHash
	private static Map<Long,Long> keyHash = Collections.synchronizedMap(new HashMap<Long,Long>());

	// thread
	private Thread thread = null;

	// thread.getId()
	private final long threadId;

	// busy
	private volatile boolean busy = false;

	// reserve
	private boolean reserve = false;

	// runnableObject
	private Runnable runnableObject = null;

	// innerThread
	private InnerThread innerThread = null;

	// threadKey
	private long threadKey = 0;

	// threadException
	private ThreadException threadException = null;

	/**
	 * コンストラクタ
	 */
	private ThreadControl() {
	    // Threadクラス用Runnable
		innerThread = new InnerThread();
		// thread 生成
		thread = new Thread(innerThread);
		// log
		String msg1 = "スレッドを生成しました:実行元Thread-ID=" + Thread.currentThread().getId();
		msg1 += ",生成したThread-ID=" + thread.getId();
		log.info(msg1);
		// スレッド開始
		thread.start();
		// 宣言済のfinalフィールドに設定
		this.threadId = thread.getId();
		// wait状態まで待つ（スレッドが開始されてwaitになるまでの時間を待つ）
		log.trace("スレッドの状態：State=" + thread.getState().toString());
		// Polls every 10 ms until the new thread reports WAITING, so no instance is handed out
		// before its worker can receive a notify; an interrupt stops the polling early.
		while (true) {
			if (thread.getState().toString().toUpperCase().equals("WAITING")) {
				break;
			}
			try {
				log.trace("スレッドが開始してwaitになるのを待ちます:State=" + thread.getState().toString());
				Thread.sleep(10);
			} catch (InterruptedException e){
				String msg = "指定時間プロセスを停止 処理でエラーが発生しました。" + e.toString();
				log.error(msg);
				break;
			}
		}
	}

	/**
	 * インスタンスを取得
	 * スレッドの生成を省略し、最初から使い回すための準備
	 * スレッドが複数存在するので、空いている（実行中でない）ものを戻す
	 * @return ThreadControl 自身のインスタンスを戻す
	 */
	public synchronized static ThreadControl getInstance() {
		if (threadControl == null) {
			// クラス初回生成（スレッド用インスタンス生成）
	        threadControl = new ThreadControl[threadMax];
	        for(int i=0; i<threadMax; i++) {
	        	threadControl[i] = new ThreadControl();
	        	log.trace("getInstance実行:Thread-ID=" + Thread.currentThread().getId() + ",State=" + threadControl[i].thread.getState().toString());
	        }
		}
		// 空きスレッドの検索と予約済フラグを取得
		for (int i=0; i<threadMax; i++) {
	    	// An instance is skipped while it runs a job (busy), or after getInstance handed it
	    	// out but before start is called (reserve), so consecutive getInstance calls do not
	    	// return the same idle instance.
	    	if (threadControl[i].busy == true || threadControl[i].reserve == true) {
	    		// Busyか予約済は除外
	    		continue;
	    	}
			threadControl[i].reserve = true;
	    	return threadControl[i];
		}
		// With the default 2 threads, a third getInstance made before any job finishes returns
		// null, and callers must handle that.
		return null;
	}

	/**
	 * スレッド数の設定
	 * スレッドが実行前に設定のこと
	 * @param threadMax スレッド数
	 */
	public static void setMaxThread(int threadMax) {
		// This only takes effect while no pool exists, that is before the first getInstance or
		// after close.
		if (threadControl == null) {
			ThreadControl.threadMax = threadMax;
		}
	}

	/**
	 * スレッドを開始します
	 * ThreadControlにrunnableをセットしてスレッドが待ち状態の起動を行う
	 * busy状態の場合は即リターン
	 * 
	 * @param runnableObject runnable処理
	 * @return スレッドのキー（-1は起動不可）
	 */
	public synchronized long start(Runnable runnableObject) {
		// スレッドがBUSY中のときの動作
		if (this.busy) {
			log.trace("start:busy:Thread-ID=" + Thread.currentThread().getId());
			return -1;
		}
		// BUSYのセット
		this.busy = true;
		this.reserve = false;
		// RunnableObjectをセット
		this.runnableObject = runnableObject;
		// notify実行（スレッドの再起動）
		return this.innerThread.doNotify();
	}

	/**
	 * スレッドの終了（スレッドを終了します）
	 */
	public synchronized static void close() {
		if (threadControl == null) {
			return;
		}
		int time = 1000;
		// BUSYチェック（処理中にcloseした場合に処理の終了待ち）
		for (int i=0; i<threadMax; i++) {
			int count = 0;
			ThreadControl tc = threadControl[i];
			// Waits in 1-second steps for the current job to finish; an interrupt ends the wait,
			// and the worker is still woken with no job.
			while(tc.busy) {
				count ++;
				log.trace("処理中なので1秒待ちます:Thread-ID=" + tc.thread.getId() + ",count=" + count);
				try {
					Thread.sleep(time);
				} catch (InterruptedException e) {
					// エラーログ出力
					String msg = "指定時間プロセスを停止 処理でエラーが発生しました:Thread-ID=" + tc.thread.getId() + e.toString();
					log.error(msg, e);
					break;
				}
			}
			// runnableObjectの終了時実行
			tc.runnableObject = null;
			// notify実行（スレッドの再起動）
			tc.innerThread.doNotify();
		}
		threadControl = null;
		return;
	}

	/**
	 * キーの状態を取得
	 * @param threadKey キー
	 * @return true：キーまたはスレッドが有効、false：キーまたはスレッドが失効
	 */
	public static boolean getStatus(long threadKey) {
		// A key stays present from start until its worker finishes that job, so false means
		// finished or never issued.
		return keyHash.containsKey(threadKey);
	}

	/**
	 * 例外受信時の処理を定義
	 * @param threadException 実行時例外
	 */
	public void addExceptionEntry(ThreadException threadException) {
		// The handler covers only the next job of this instance, because run clears it after each
		// job.
		this.threadException = threadException;
	}

	/**
	 * スレッド処理で書くThreadの定義
	 * スレッドで例外が発生した場合にこのクラスに通知する
	 */
	public interface ThreadException {
		/**
		 * スレッドで例外が発生した場合にこのクラスに通知する
		 * @param e　例外
		 */
		void threadError(Throwable e);
	}

	/**
	 * 内部スレッド
	 */
	private class InnerThread implements Runnable {

	    /** 
	     * 起動元のスレッドIDを取得
	     */
		private long kickThreadId = 0;

	    /** 
	     * スレッドの実行＋wait
	     */
		@Override
		public synchronized void run() {
			while (true) {
				try {
					log.trace("wait():Thread-ID=" + Thread.currentThread().getId());
					// wait() releases this monitor, and after notify the thread cannot resume
					// until doNotify returns, so threadKey is already set when it is read below.
					wait();
				} catch (InterruptedException e){
					log.error("InnerThread run():Exception" + e.toString());
					// ループを抜ける
					break;
				}
				String msgID = ":起動元Thread-ID=" + this.kickThreadId + ",実行Thread-ID=" + threadId + ",Threadkey=" + threadKey;
				// 業務ロジック開始
				log.trace("業務-開始" + msgID);
				// RUNNABLEオブジェクトの処理
				if (runnableObject == null) {
					// 空の場合はスレッドをクローズ
					log.info("スレッドクローズ完了:Thread-ID=" + Thread.currentThread().getId());
					// A wake-up with no job is the close signal; it ends the loop and with it the
					// thread.
					break;
				}
				// RUNNABLEオブジェクトを実行します
				try {
					runnableObject.run();
				} catch(Throwable e) {
					// ログ出力
					String msg = "スレッド実行で例外が発生しました。Threadkey=" + threadKey;
					log.error(msg, e);
					// 例外ハンドラを実行
	 				if (threadException != null) {
	 					threadException.threadError(e);
	 				}
				}
				// 空にします
				runnableObject = null;
				// The key leaves keyHash before busy is cleared, so getStatus reports the job
				// finished no later than the instance becomes free.
				log.trace("業務-終了" + msgID);
				// keyHashから削除
				keyHash.remove(threadKey);
				// threadKeyを消します
				threadKey = 0;
				// threadExceptionを消します
				threadException = null;
				// 空きフラグを設定
				busy = false;
				reserve = false;
			}
		}

	    /** 
	     * スレッドの再起動を処理します（notifyの実行）
		 * 合わせてkeyハッシュを生成し、キーを返します
	     * 
	     * @return threadKey 起動用のキー
	     */
		private synchronized long doNotify() {
			// 起動元のスレッドIDを取得
			this.kickThreadId = Thread.currentThread().getId();
			log.trace("strat:notify():起動元Thread-ID=" + this.kickThreadId + ",起動したThread-ID=" + threadId);
			// notify実行（wait状態のスレッドを再開始）
			notify();
			// threadKey生成と設定
			final long kickMax = 100000000;
	    	// The counter is static and shared by all instances, and it wraps from above 100000000
	    	// back to 1, so the first key ever issued uses 2.
	    	kickCounter++;
	    	if (kickCounter > kickMax) {
	    		kickCounter = 1;
	    	}
	    	// The thread id fills the high part and the counter the low eight digits; for example,
	    	// thread id 12 with counter 5 gives 1200000005.
	    	threadKey = threadId * kickMax + kickCounter;
	    	keyHash.put(threadKey, threadId);
	    	return threadKey;
		}
	}

	/**
	 * スレッドIDのgetter
	 * @return threadId スレッドID
	 */
	public long getThreadId() {
		return threadId;
	}

}
