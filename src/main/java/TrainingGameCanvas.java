/*
 * Runs a training-simulation game on one full-screen Nokia canvas. A thread calls updateState,
 * dispatches a held key through handleTick and repaints every 60 ms, and screenState selects the
 * update, paint and input branch used. Screens change through a two-half wipe: transitionTo or
 * startTransition stops updates and input and covers the screen, finishTransition switches
 * screenState, and the reveal half turns updating and input back on. A game runs from the cover
 * menu through birthday entry or the saved game, then the four-tab main screen, monthly planning
 * and day-by-day training that applies statDeltas, until a month ends at age 20 and findResultKind
 * picks the ending text. Each screen's images are loaded from paint when a marker image is null,
 * stateTimer and eventTimer serve several screens as frame counters, and settings and the game
 * share one 256-byte saveData buffer written through SaveStore.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Implements Runnable so the canvas is itself the game thread's body; until startThread is called,
 * no state ever advances past the first logo.
 */
public final class TrainingGameCanvas extends FullCanvas implements Runnable {
	// 屏幕状态
	private static final byte S_LOGO = 0;
	private static final byte S_LOAD = 1;
	/**
	 * S_MAIN hosts several pages chosen by subScreen: 9 the cover menu, 1 sound settings, 2 help
	 * and 3 about.
	 */
	private static final byte S_MAIN = 3;
	private static final byte S_ENTER = 4;
	private static final byte S_GAME = 5;
	private static final byte S_GAME_MENU = 6;
	private static final byte S_BIRTHDAY = 7;
	private static final byte S_LOAD_PROMPT = 8;
	private static final byte S_INTRO = 9;
	private static final byte S_PAUSE = 10;
	private static final byte S_FINAL = 11;
	private static final byte S_EXIT = 12;
	/**
	 * Parking state while the canvas is hidden; previousState remembers what to return to.
	 */
	private static final byte S_HELD = 13;

	private static final String[] mainMenuItems = { "新游戏", "设置", "帮助", "关于",
			"退出" };
	/**
	 * Order matches the selectedIndex cases in handleMenuList: resume, save, settings, back to the
	 * cover menu.
	 */
	private static final String[] gameMenuItems = new String[] { "继续游戏", "保存游戏",
			"游戏设置", "主菜单" };
	private static final byte gameMenuCount = (byte) gameMenuItems.length;
	// 音效选项
	private static final String[] soundOptions = { "声音  开启", "声音  关闭" };
	/**
	 * Every text measure (line height, CJK glyph width, characters per line, wrap widths) derives
	 * from this one small proportional font, so changing it reshapes every layout.
	 */
	private static final Font font = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);
	// 汉字宽度
	private static final byte hanWidth = (byte) font.charWidth('字');
	private static final byte fontHeight = (byte) font.getHeight();

	/**
	 * Global switches that a transition's covering half sets to false and its revealing half sets
	 * back to true; run skips updateState while updating is false, and keyPressed drops a new key
	 * while inputEnabled is false.
	 */
	public static boolean updating = true;
	public static boolean drawing = true;
	public static boolean inputEnabled = true;
	// 帮助文本行高
	private static final byte lineHeight = (byte) font.getHeight();
	/**
	 * Height above the bottom soft-key row that splitPages divides into whole text lines.
	 */
	private static final int textAreaHeight = 320 - fontHeight - 4;

	// 1:上 2:下 3:左 4:右 5:中 6:左软键 7:右软键
	private int lastKey;
	/**
	 * Set by keyPressed and cleared by keyReleased or by a press during a transition; while it
	 * stays true, run keeps calling handleTick, so holding a key repeats its action.
	 */
	private boolean keyHeld = false;

	public MainMIDlet midlet;
	private Thread thread;
	private Random random = new Random();

	private VolumeControl volumeControl;

	private boolean soundOn = true;

	public long frameStartTime;
	public long frameElapsed;

	/**
	 * Frames to wait before a held key fires again. Handlers set 5, and run decrements it in the
	 * same frame, so a held key repeats every 5 frames, about 300 ms.
	 */
	private byte actionDelay = 0;

	private Player player = null;

	// 开场介绍文本
	private String[] introLines;

	private String[][] helpPages;

	private String[][] aboutPages;

	private static final byte lineSpacing = (byte) font.getHeight();

	/**
	 * Characters per line for drawTypewriterText, counted as if every character were one CJK glyph
	 * wide; for example 12-pixel glyphs give 240 / 12 − 1 = 19.
	 */
	private static final byte charsPerLine = (byte) (240 / hanWidth - 1);

	// 分页文本位置
	private int textX;
	/**
	 * Top-left of paged help text; splitPages sets textX to 8 and textY to half the height left
	 * over after whole lines.
	 */
	private int textY;

	private static final String[] pauseLabels = { "暂停", "返回主菜单" };
	private static final String[] yesNoLabels = { "是", "否" };
	private static final String[] weekdayNames = { "周日", "周一", "周二", "周三",
			"周四", "周五", "周六" };
	private static final String[] tabNames = { "状态", "道具", "对话", "行程" };
	// 属性名称
	private static final String[] statNames = { "力量", "速度", "爆发", "耐力", "专项",
			"柔韧", "韧力", "好感", "敏捷", "疲劳" };
	// 星座名称
	private static final String[] zodiacNames = { "白羊座", "金牛座", "双子座", "巨蟹座",
			"狮子座", "处女座", "天秤座", "天蝎座", "射手座", "山羊座", "水瓶座", "双鱼座" };
	// 星座初始数值
	private static final byte[][] presetStats = {
			{ 80, 15, 15, 25, 11, 21, 21, 10, 0, 0 },
			{ 46, 30, 18, 35, 20, 29, 20, 23, 0, 0 },
			{ 50, 35, 23, 26, 8, 20, 42, 12, 0, 0 },
			{ 40, 31, 33, 23, 17, 33, 37, 14, 0, 0 },
			{ 85, 9, 11, 28, 20, 37, 10, 12, 0, 0 },
			{ 35, 28, 36, 19, 18, 40, 30, 32, 0, 0 },
			{ 42, 33, 25, 24, 32, 28, 29, 18, 0, 0 },
			{ 50, 25, 40, 20, 18, 17, 33, 10, 0, 0 },
			{ 57, 31, 15, 26, 19, 20, 20, 23, 0, 0 },
			{ 56, 21, 16, 22, 25, 23, 17, 40, 0, 0 },
			{ 43, 43, 20, 27, 23, 17, 32, 11, 0, 0 },
			{ 41, 20, 29, 25, 23, 32, 35, 20, 0, 0 } };

	/**
	 * trainerNames, trainerPrices, the shopCursor cases of applyTrainerPurchase and messages 9 to
	 * 13 share one order, so one index selects an item's name, price, effect and hint together.
	 */
	private static final String[] trainerNames = { "耐力训练器", "力量训练器", "跑鞋",
			"温泉修养", "体操器材", };

	/**
	 * Stored divided by ten; the shop shows and charges price × 10, so these cost 200 to 1000.
	 */
	private static final byte[] trainerPrices = { 20, 30, 32, 50, 100 };

	/**
	 * Indexed directly by messageIndex from many handlers (14 for the plan confirmation, 32 for
	 * the birthday prompt, 33 for the shop's money check), so inserting or reordering entries
	 * shifts every caller.
	 */
	private static final String[] messages = {
			"不同的状态，会有不一样的结果哦。",
			"训练补贴500G生活费。",
			"早上好，教练！",
			"我会努力的",
			"明白了！",
			"啊，谢谢~",
			"谢谢，我真的很高兴…",
			"记错了哦，今天不是我生日啊。",
			"闲聊就到此吧，赶快开始训练啦",
			"增加耐力。", "增加力量。", "增加速度。", "减少疲劳。", "增加韧力。",
			"确定了吗？", "按照训练安排。", "得到500G训练补贴。", "按照计划训练得很顺利。",
			"训练效果不佳。",
			"总算能休息一下了。", "训练内容都顺利完成了。", "今天状态不好...",
			"今天是星期日。", "今天好高兴。", "玩得太疯了。", "疲劳 > 体力，强制疗养一周。",
			"现在开始训练。",
			"加油加油", "放松一下！", "多加练习。", "干得不错！", "欢迎回来。",
			"今天是她的生日，是否送礼物呢？",
			"金钱在5000G以上，才可以使用训练设备" };

	/**
	 * Order matches giftIndex in applyGift; the last entry has its full effect only on the
	 * birthday.
	 */
	private static final String[] giftNames = { "打招呼", "温柔的教导", "严厉的教导",
			"送小礼物", "为她过生日" };

	// 主菜单选中项
	private byte mainMenuIndex;
	/**
	 * 2×2 button cursor on the main tab: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right,
	 * as paintButtonsTab lays them out.
	 */
	private byte menuCursor;
	/**
	 * Prerendered 240×320 backdrop of the current game screen, rebuilt by loadMainScreen,
	 * loadPlanScreen or loadTrainingScreen.
	 */
	private Image menuBackground;

	private byte screenState;
	/**
	 * Saved by pauseGame and restored by resumeGame, except that a saved S_GAME resumes into the
	 * pause or game menu.
	 */
	private byte previousState;

	/**
	 * Page of S_MAIN: 9 cover menu, 1 sound settings, 2 help, 3 about; set by finishTransition
	 * from transitionArg or directly by the menu handlers.
	 */
	private byte subScreen;
	/**
	 * Cursor in the in-game menu; reset to 0 whenever the menu is opened from the main or plan
	 * screen.
	 */
	private byte selectedIndex;

	// 结局文本
	private String[] textLines;
	/**
	 * 0 means sound on and 1 off; it indexes soundOptions and is kept in byte 0 of saveData.
	 */
	private byte soundOption;
	/**
	 * Current page of both help and about text; splitPages resets it only when it first builds
	 * either page set.
	 */
	private byte helpPage;

	/**
	 * Index into messages for the text shown by drawTypewriterText.
	 */
	private byte messageIndex;
	/**
	 * Read from byte 2 of saveData; when true, the new-game entry asks whether to load the save
	 * first.
	 */
	private boolean hasSave;
	/**
	 * Chooses initGame's branch: true builds the stats from the zodiac preset, false reads them
	 * from saveData.
	 */
	private boolean newGame;

	/**
	 * Decided when the shop tab opens, by whether money is at least 5000; when false the tab lists
	 * no items.
	 */
	private boolean canBuyTrainer = false;

	public static boolean skipIntro = false;

	/**
	 * Frame counter shared by several screens. The loading steps, logo timing and text scrolling
	 * count it up, while the bought notice and the saved notice count it down from 20;
	 * finishTransition zeroes it on every screen change.
	 */
	private int stateTimer;
	/**
	 * Second frame counter: counts down the sequence after a plan is confirmed, and counts up the
	 * wait before a training week walks and the wait after it.
	 */
	private int eventTimer;

	private Image logoImage;
	private Image splashLogo;
	private Image companyLogo;

	private Image coverImage;
	// 菜单图片
	private Image[] mainMenuImages;

	// 信息面板图片
	private Image panelImage;
	/**
	 * Nine digit sheets, from num1 to num9, indexed by drawNumber's kind; sheet 7 holds seven
	 * glyphs and the others ten.
	 */
	private Image[] numberImages;
	// 活动图片
	private Image actorImage;
	private Image planIcon;
	// 标签图片
	private Image mainWord;
	private Image extraWord;
	private Image planWord;

	// 输入界面图片
	private Image inputImage;

	// 菜单滑动偏移
	private int slideOffset;

	/**
	 * Characters of the current message revealed so far; drawTypewriterText advances it once per
	 * paint, and most places that change messageIndex reset it to 0 to restart the effect.
	 */
	private int typewriterPos = 0;

	private byte transitionTarget;
	/**
	 * Only finishTransition reads it, as the subScreen for S_MAIN or the gameScreen for S_GAME.
	 */
	private byte transitionArg;
	private boolean transitionActive;

	/**
	 * Even values pick a covering wipe; finishTransition switches to a random odd value for the
	 * reveal once the cover is complete.
	 */
	private byte transitionStyle;
	private int transitionFrame = 0;

	/**
	 * One 256-byte buffer for both settings and the saved game: byte 0 sound, byte 2 save flag,
	 * game data from offset 30.
	 */
	public static byte[] saveData;

	/**
	 * Ends run's loop at its next check; set by stopThread and by the S_EXIT update.
	 */
	private boolean stopped;
	/**
	 * Marks that settings or help were opened from the in-game menu, so leaving them returns there
	 * rather than to the cover menu.
	 */
	private boolean fromGameMenu;
	private boolean slidingOut;
	/**
	 * slidingOut raises slideOffset to 12 and slideIn lowers it back to 0; painters shift the tab
	 * left by slideOffset × 16 pixels.
	 */
	private boolean slideIn;

	// 玩家数值
	private PlayerStats stats;

	private byte subIndex;
	// 星座序号
	private byte presetIndex = 9;
	// 年龄
	private byte age;
	// 出生日期
	private byte[] birthdate = { 1, 1 };
	// 输入
	private byte birthField;
	// 每月天数
	private static final byte[] daysInMonth = { 0, 31, 28, 31, 30, 31, 30, 31,
			31, 30, 31, 30, 31 };

	/**
	 * Game calendar: month 1–12, day 1 to daysThisMonth, weekday 0 (Sunday, as in weekdayNames) to
	 * 6; dayTicks counts frames within one walked day.
	 */
	private short year;
	private byte month;
	private byte day;
	private byte weekday;
	private byte dayTicks;
	/**
	 * Set by initMonth, with 29 days for February in a year divisible by 4.
	 */
	private byte daysThisMonth;

	// 游戏界面类型(主界面/行程/训练)
	private byte gameScreen;
	// 主界面标签页
	private byte menuPage;
	// 滑出后切换到的标签页
	private byte pendingPage;

	/**
	 * Top edge of the bottom info panel in the current background, set by each build*Background
	 * method; tab, dialog and message painters place content relative to it.
	 */
	private int panelTop;
	// 是否已经对话
	private boolean talked;
	private byte giftIndex;
	/**
	 * Selected shop row, also used as the row index for trainerPrices and the purchase effect.
	 */
	private byte shopCursor;

	// 行程选择项
	private byte actionIndex;
	// 行程界面阶段
	private byte sceneType;
	// 每月行程
	private int[] schedule;
	/**
	 * walking is true while days advance on their own; walkDone marks that the week block finished
	 * and the screen now waits for a key.
	 */
	private boolean walking;
	private boolean walkDone;
	// 运动(活动)名称
	private static final String[] sportNames = { "游泳", "骑车", "举重", "跳远", "跨栏",
			"压腿", "摆腿", "跳绳", "休息" };

	/**
	 * Activity of the current week block, schedule value − 1, indexing sportNames, actorIndexMap
	 * and statDeltas.
	 */
	private byte sportIndex;

	/**
	 * One row per sportNames entry and one column per stats value, with money in column 10;
	 * applyStatDeltas adds a row once per walked day. Values use the ×100 scale, so 525 is 5.25
	 * shown points.
	 */
	private static final short[][] statDeltas = {
			{ 0, 50, 0, 0, 0, -15, -15, 50, 0, 200, 0 },
			{ -90, 60, 0, 0, 25, 0, -40, 0, 0, 250, 0 },
			{ 0, 60, 135, -75, -100, 0, -10, 0, 0, 525, 0 },
			{ 75, 0, -40, 0, 0, -25, 0, 25, 0, 225, 0 },
			{ 100, 0, 250, 100, 0, 150, 150, 0, 0, 250, 0 },
			{ 25, 0, -35, 0, 0, 10, 25, 80, 0, 250, 0 },
			{ 0, -15, 75, 0, -75, -10, -5, 25, 25, 275, 0 },
			{ 0, 0, 30, 100, 50, 150, 0, 200, 0, 100, 0 },
			{ 0, 0, 0, 0, 0, 0, 0, 0, 0, -100, 0 } };

	// 人物图片
	private static final byte[] actorIndexMap = { 5, 3, 1, 7, 8, 4, 2, 6, 9 };

	// 活动图标
	private static final byte[] planIconIndex = { 3, 0, 6, 4, 7, 3, 5, 1, 2 };

	/**
	 * 0 is the normal training flow and 1 waits for the birthday gift choice; updateTraining does
	 * nothing while it is 1.
	 */
	private byte subPhase;
	/**
	 * Birthday dialog cursor: 0 gives the gift, 1 declines.
	 */
	private byte giftChoice;
	/**
	 * Plan confirmation cursor: 0 yes, 1 no.
	 */
	private byte confirmChoice;
	// 人物序号
	private byte actorId;
	// 显示的数值
	private byte[] shownStats;
	// 结局数值要求
	private static final short[][] requirementTable = {
			{ 0, 0, 200, 0, 0, 0, 0, 400, 0, 0, 0, 0 },
			{ 400, 300, 0, 300, -99, 0, 0, 0, 0, 450, 0, 200 },
			{ 0, 480, 200, 300, 750, 300, 0, 0, 480, 0, 0, -1 },
			{ 0, 450, 500, 450, 500, 700, 0, 430, 500, 0, 0, 0 },
			{ 600, 500, 0, 420, 520, 350, 0, 0, 480, 700, 600, 0 } };

	/**
	 * Ending number from chooseResult; loadFinalText uses it as the line index in final.txt.
	 */
	private byte resultType;

	/**
	 * Only the three logo images load here; everything else waits for the loading states that
	 * updateState steps through.
	 */
	public TrainingGameCanvas(MainMIDlet midlet) {
		super();
		this.midlet = midlet;
		logoImage = loadImage("/mlogo.png");
		splashLogo = loadImage("/splogo.png");
		companyLogo = loadImage("/cplogo.png");
		screenState = S_LOGO;
	}

	public final void startThread() {
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * run exits at its next loop check; the thread is not joined, so a frame in progress still
	 * completes.
	 */
	public final void stopThread() {
		stopped = true;
		thread = null;
		System.gc();
	}

	/**
	 * MIDP calls hideNotify when the canvas leaves the screen, for example for an incoming call,
	 * and showNotify when it comes back.
	 */
	public void hideNotify() {
		pauseGame();
	}

	/**
	 * 暂停游戏
	 */
	public void pauseGame() {
		// The guard keeps a second hide from overwriting previousState with S_HELD.
		if (screenState != S_HELD) {
			previousState = screenState;
			screenState = S_HELD;
			// Clearing lastKey keeps a key that was down when the canvas was hidden from acting on
			// return.
			lastKey = 0;
			stopMusic();
		}
	}

	public void showNotify() {
		resumeGame();
	}

	public void resumeGame() {
		if (screenState == S_HELD) {
			if (previousState == S_GAME) {
				// A game interrupted during a day resumes paused, otherwise in the game menu, with
				// music stopped.
				screenState = gameScreen == 2 ? S_PAUSE : S_GAME_MENU;
				stopMusic();
			} else {
				screenState = previousState;
			}
		}
	}

	/**
	 * Frame loop with a 60 ms budget: the update, held-key handling and a synchronous repaint run
	 * in that order, then the thread sleeps for the rest. A frame that takes 60 ms or more is not
	 * shortened and skips the sleep. The loop ends only when stopped is set, which S_EXIT and
	 * stopThread do.
	 */
	public final void run() {
		try {
			while (!stopped) {
				frameStartTime = System.currentTimeMillis();
				if (updating)
					updateState();
				// actionDelay keeps counting down even when no key is held, so a new press after a
				// pause of five or more frames acts on the very next frame.
				if (keyHeld && actionDelay == 0) {
					handleTick();
				}
				if (actionDelay > 0) {
					actionDelay--;
				}
				repaint();
				serviceRepaints();
				frameElapsed = System.currentTimeMillis() - frameStartTime;
				if (frameElapsed < 60) {
					Thread.sleep(60 - frameElapsed);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * S_LOGO shows three logos for 34 frames each (about 2 s per logo). S_LOAD and S_ENTER spread
	 * their work over frames by stateTimer, so the loading bar (stateTimer × 10 %) moves between
	 * steps.
	 */
	private void updateState() {
		switch (screenState) {
		case S_LOGO:
			if (++stateTimer >= 34 * 3) { // 依次显示三个logo
				screenState = S_LOAD;
				stateTimer = 0;
			}
			break;
		case S_LOAD:
			// Each case runs once, as stateTimer passes its value; the frames in between only move
			// the loading bar drawn by paintLoading.
			switch (++stateTimer) {
			case 2:
				// The logos are dropped before the cover images load, so the two sets are never
				// held together.
				companyLogo = null;
				splashLogo = null;
				logoImage = null;
				loadCoverImages();
				break;
			case 9:
				loadSaveData();
				break;
			case 10:
				// The bar shows 100 % at step 10 because the transition stops updates, which
				// freezes stateTimer until finishTransition resets it.
				transitionTo(S_MAIN, (byte) 9);
				break;
			}
			break;
		// Order matters here: initGame must set age and stats first, and loadStatImages must
		// precede loadMainScreen because the main background draws the age with numberImages.
		case S_ENTER:
			switch (++stateTimer) {
			case 2:
				if (coverImage != null) {
					unloadCoverImages();
				}
				inputImage = null;
				break;
			case 4:
				initGame();
				break;
			case 5:
				loadStatImages();
				break;
			case 6:
				// playMidi only prepares the player; the S_GAME update starts it through
				// resumeMusic.
				playMidi("/bgm.mid");
				break;
			case 7:
				loadMainScreen();
				break;
			// Here a new game plays the intro first, and a loaded game goes straight
			// to the main screen.
			case 10:
				if (!newGame) {
					transitionTo(S_GAME, gameScreen);
				} else {
					introLines = wrapText(
							"\t这是一款以培养跨栏美少女运动员为主题的养成游戏，您将以教练的身份训练一名即将参加运动会的年轻女孩，您的调教将决定她是否能实现冠军梦想。除了能否取得冠军外，根据您的培养还有不同的人生结局，快快开始吧~",
							font, 240 - font.stringWidth("跳过跳过") - 8);
					startTransition(S_INTRO);
				}
				break;
			}
			break;
		case S_GAME:
			// Called on every game frame, so music restarts on its own after the menu or the pause
			// stopped it, unless sound is off.
			resumeMusic();
			switch (gameScreen) {
			case 0:
				updateSlideMenu();
				break;
			case 1:
				updateSchedule();
				break;
			case 2:
				updateTraining();
				break;
			}
			break;
		case S_BIRTHDAY:
			// Birthday entry frees the cover art; the cover menu's paint reloads it when it is
			// shown again.
			if (coverImage != null) {
				unloadCoverImages();
			}
			break;
		case S_INTRO:
			// drawScrollingText advances stateTimer on each paint and the text moves 2 px per
			// frame, so with 10 lines the intro ends once stateTimer passes (16 × 10 + 320) / 2 =
			// 240 frames.
			if (stateTimer << 1 > 16 * introLines.length + 320) {
				transitionTo(S_GAME, gameScreen);
			}
			break;
		case S_FINAL:
			if (stateTimer << 1 > 16 * textLines.length + 320) {
				transitionTo(S_MAIN, (byte) 9);
			}
			break;
		case S_EXIT:
			// Stopping the loop first means no further update or paint runs after the MIDlet is
			// asked to exit.
			stopped = true;
			midlet.exit();
			break;
		}
	}

	/**
	 * newGame false means the state is read from the save buffer. true starts a new game from
	 * the chosen zodiac preset. The new game starts at age 18, year 1990 + 18 = 2008 and 3000
	 * money. Each stat is its preset × 100.
	 */
	private void initGame() {
		// values holds the ten statNames entries at ×100, so the shown value is value / 100, plus
		// unscaled money at index 10.
		stats = new PlayerStats();
		stats.values = new int[11];
		if (!newGame) {
			loadGame();
		} else {
			// 新游戏初始数值
			age = 18;
			year = (short) (1990 + age);
			month = birthdate[0];
			day = birthdate[1];
			// A new game starts on the player's birthday as the current date, with weekday fixed
			// at 1.
			weekday = 1;
			dayTicks = 0;
			for (int i = stats.values.length - 1; i >= 0; i--) {
				// Example: the preset at index 9 starts value 0 at 56 × 100 = 5600, shown as 56.
				stats.values[i] = i == 10 ? 3000 : presetStats[presetIndex][i] * 100;
			}
		}
		gameScreen = 0;
		resetMenu();
	}

	/**
	 * Puts the main screen back on the button tab; slideOffset 12 with slideIn makes
	 * updateSlideMenu slide the tab in over 12 frames.
	 */
	private void resetMenu() {
		menuPage = 0;
		menuCursor = 0;
		talked = false;
		slideOffset = 12;
		slideIn = true;
	}

	/**
	 * 准备当月行程；疲劳过高时第一周强制休息
	 */
	private void initMonth() {
		sceneType = 0;
		eventTimer = 0;
		// Example: 2008 % 4 == 0, so February 2008 gets 29 days; daysInMonth starts with a 0 pad
		// so a month number indexes it directly.
		daysThisMonth = year % 4 == 0 && month == 2 ? 29 : daysInMonth[month];
		// Index 0 is never planned, so schedule[day] works with 1-based days; 0 means unplanned
		// and any other entry is the activity index + 1.
		schedule = new int[daysThisMonth + 1];
		// Compares value 9 (疲劳) with value 0 (力量); when it is higher, days 1–7 are preset to 9,
		// the rest activity, and planning continues from day 8.
		if (stats.values[9] > stats.values[0]) {
			for (int i = 1; i <= 7; i++) {
				schedule[i] = 9;
			}
		}
	}

	/**
	 * Sets up one week block starting at day. scheduleTraining fills runs of seven from day 1, so
	 * the activity read from schedule[day] holds until a day divisible by 7 or the month end.
	 */
	private void initTraining() {
		subPhase = 0;
		shownStats = new byte[10];
		sportIndex = (byte) (schedule[day] - 1);
		// actorIndexMap picks the image number, so activity 0 loads /actor5.png.
		actorId = actorIndexMap[sportIndex];
		typewriterPos = 0;
		switch (schedule[day]) {
		case 1:
		case 2:
		case 3:
		case 4:
			// 游泳、骑车、举重、跳远
			messageIndex = 26;
			break;
		case 5:
		case 6:
		case 7:
		case 8:
			// 跨栏、压腿、摆腿、跳绳
			messageIndex = 27;
			break;
		case 9:
			// 休息
			messageIndex = 28;
			break;
		}
		// 每周第一天的生日事件；游戏第一天（18岁生日）不算
		if (day == birthdate[1] && month == birthdate[0] && year - 1990 > age) {
			subPhase = 1;
			messageIndex = 32;
			age++;
		}
		// Every stat row starts visible; paintActorStats stacks only rows whose flag is 1.
		for (int i = shownStats.length - 1; i >= 0; i--) {
			shownStats[i] = 1;
		}
		// Loading this image also marks training as set up, since paintScreen calls initTraining
		// only while actorImage is null.
		actorImage = loadImage("/actor" + actorId + ".png");
		walking = false;
		walkDone = false;
		eventTimer = 0;
	}

	/**
	 * Starts the slide out from offset 0 and the slide back in on pendingPage; updateSlideMenu
	 * keeps input off for the roughly 23 frames this takes.
	 */
	private void beginSlideOut(byte pendingPage) {
		this.pendingPage = pendingPage;
		slidingOut = true;
		slideIn = false;
		typewriterPos = 0;
		inputEnabled = false;
	}

	/**
	 * Fills the next empty days, up to seven, with activity + 1. Example, 31-day month with no
	 * forced rest: picks fill days 1–7, 8–14, 15–21 and 22–28, and the fifth fills 29–31 and opens
	 * the confirmation.
	 */
	private void scheduleTraining(byte activity) {
		byte placed = 0;
		for (int i = 1; i < schedule.length; i++) {
			if (schedule[i] == 0) {
				schedule[i] = activity + 1;
				if (i == schedule.length - 1) { // 行程排满
					sceneType = 4;
					confirmChoice = 0;
					typewriterPos = 0;
					messageIndex = 14;
				}
				placed++;
				if (placed == 7) {
					return;
				}
			}
		}
	}

	/**
	 * Both phases can run in one frame: when the slide out reaches 12 it sets slideIn, which at
	 * once takes the offset back to 11 and then to 0 over the next frames.
	 */
	private void updateSlideMenu() {
		if (slidingOut) {
			slideOffset++;
			if (slideOffset == 12) {
				slidingOut = false;
				slideIn = true;
				menuPage = pendingPage;
			}
		}
		if (slideIn) {
			slideOffset--;
			if (slideOffset == 0) {
				slideIn = false;
				inputEnabled = true;
			}
		}
	}

	/**
	 * Changes use the ×100 scale, so +100 is one shown point of value 7. Nothing clamps here, so
	 * fatigue or money can drop below 0 until the next applyStatDeltas.
	 */
	private void applyGift() {
		switch (giftIndex) {
		case 0:
			stats.values[7] += 100;
			messageIndex = 2;
			break;
		case 1:
			stats.values[7] += 200;
			messageIndex = 3;
			break;
		case 2:
			stats.values[4] += 500;
			stats.values[9] += 1000;
			messageIndex = 4;
			break;
		case 3:
			stats.values[9] -= 2000;
			stats.values[10] -= 20;
			messageIndex = 5;
			break;
		case 4:
			// The party is checked against the current date, so it pays off only on the birthday;
			// on any other day message 7 and a small change apply instead.
			if (month == birthdate[0] && day == birthdate[1]) {
				messageIndex = 6;
				stats.values[6] += 500;
				stats.values[9] -= 1000;
				stats.values[10] -= 100;
			} else {
				messageIndex = 7;
				stats.values[6] += 50;
				stats.values[7] -= 100;
			}
			break;
		}
	}

	/**
	 * Money is checked against 5000 only when the shop tab opens, not per purchase. The charge is
	 * price × 10, so the last item costs 1000.
	 */
	private void applyTrainerPurchase() {
		switch (shopCursor) {
		case 0:
			stats.values[3] += 500;
			break;
		case 1:
			stats.values[0] += 500;
			break;
		case 2:
			stats.values[1] += 500;
			break;
		case 3:
			stats.values[9] -= 5000;
			break;
		case 4:
			stats.values[6] += 11000;
			break;
		}
		stats.values[10] -= trainerPrices[shopCursor] * 10;
	}

	/**
	 * Only the confirmation scene has timed work. eventTimer keeps falling below 0 while the
	 * dialog waits; confirming sets 50, the countdown pays 500 at 25 and opens the training screen
	 * at 1, about 3 s in all.
	 */
	private void updateSchedule() {
		switch (sceneType) {
		case 4:
			if (--eventTimer > 0) {
				switch (eventTimer) {
				case 1:
					transitionTo(S_GAME, (byte) 2);
					break;
				case 25:
					messageIndex = 16;
					typewriterPos = 0;
					stats.values[10] += 500;
					break;
				}
			}
			break;
		}
	}

	// ///////////// 训练 ///////////////
	private void updateTraining() {
		// After a 20-frame wait the block walks: every 31 frames one day's statDeltas apply, and
		// the walk stops after a day divisible by 7 or the month's last day, so days 8 to 14 end
		// after day 14.
		switch (subPhase) {
		case 0:
			if (walking) {
				if (++dayTicks > 30) {
					applyStatDeltas();
					dayTicks = 0;
					if (day % 7 == 0 || day >= daysThisMonth) {
						walkDone = true;
						walking = false;
						eventTimer = 0;
						chooseMessage();
					} else {
						day++;
						weekday = weekday == 6 ? 0 : (byte) (weekday + 1);
						chooseMessage();
						// Only the days reached by day++ are checked here, so a birthday on the
						// first day of a block is caught by initTraining instead.
						if (day == birthdate[1] && month == birthdate[0]) { // 生日事件
							subPhase = 1;
							messageIndex = 32;
							typewriterPos = 0;
							age++;
						}
					}
				}
			} else {
				if (!walkDone && ++eventTimer >= 20) {
					walking = true;
					chooseMessage();
				}
			}
			// Counts the frames that handleTrainingDay requires (30) before it accepts a key to
			// continue.
			if (walkDone) {
				eventTimer++;
			}
			break;
		}
	}

	/**
	 * 随机取得一句话
	 */
	private void chooseMessage() {
		// Sets a message only while walking or after the block; during the wait before walking,
		// the message from initTraining stays.
		typewriterPos = 0;
		switch (schedule[day]) {
		case 1:
		case 2:
		case 3:
		case 4:
			// 游泳、骑车、举重、跳远
			if (walking) {
				// Weekday 0 is Sunday and gets the fixed message; on other days >>> 1 makes
				// nextInt non-negative, so % 2 + 17 gives 17 or 18 with equal chance.
				messageIndex = (byte) (weekday == 0 ? 19 : (random.nextInt() >>> 1) % 2 + 17);
			}
			if (walkDone) {
				messageIndex = 29;
			}
			break;
		case 5:
		case 6:
		case 7:
		case 8:
			// 跨栏、压腿、摆腿、跳绳
			if (walking) {
				messageIndex = (byte) (weekday == 0 ? 22 : (random.nextInt() >>> 1) % 2 + 20);
			}
			if (walkDone) {
				messageIndex = 30;
			}
			break;
		case 9:
			// 休息
			if (walking) {
				messageIndex = (byte) ((random.nextInt() >>> 1) % 2 + 23);
			}
			if (walkDone) {
				messageIndex = 31;
			}
			break;
		}
	}

	/**
	 * Called with day reset to 1 so the new month starts at its first day; the weekday goes on
	 * from the previous month's last day.
	 */
	private void advanceMonth() {
		day = 1;
		// The weekday carries on from the previous month's last day, so the calendar column of day
		// 1 stays consistent.
		weekday = weekday == 6 ? 0 : (byte) (weekday + 1);
		month++; // 如果月份超过12，年增
		if (month > 12) {
			month = 1;
			year++;
		}
	}

	/**
	 * 取得数值变化
	 */
	private void applyStatDeltas() {
		// The row follows schedule[day], which must be planned. Example: 举重 (schedule value 3, row
		// 2) adds 5.25 shown fatigue and 1.35 to value 2 per day.
		int index = schedule[day] - 1;
		// 力量、速度、爆发、耐力、专项、柔韧、韧力、好感、敏捷、疲劳、金钱
		for (int k = stats.values.length - 1; k >= 0; k--) {
			stats.values[k] += statDeltas[index][k];
		}
		// 除金钱外上限99900，下限0
		for (int k = stats.values.length - 1; k >= 0; k--) {
			// The cap keeps a shown value at most 999; money has no upper cap and is only floored
			// at 0.
			if (k != 10 && stats.values[k] > 99900) {
				stats.values[k] = 99900;
			}
			if (stats.values[k] < 0) {
				stats.values[k] = 0;
			}
		}
	}

	/**
	 * Some kinds from findResultKind are taken as they are. Kind 5 also needs value 2 and value 6
	 * below value 3, and kind 6 needs value 2 above value 3; any other kind, or a failed extra
	 * check, keeps ending 1.
	 */
	private void chooseResult() {
		resultType = 1; // 默认
		byte kind = findResultKind();
		switch (kind) {
		case 1:
		case 2:
		case 8:
		case 10:
		case 12:
			resultType = kind;
			break;
		case 5:
			if (stats.values[2] < stats.values[3] && stats.values[6] < stats.values[3]) {
				resultType = 5;
			}
			break;
		case 6:
			if (stats.values[2] > stats.values[3]) {
				resultType = 6;
			}
			break;
		}
	}

	/**
	 * 每个数值进行比较是否满足
	 */
	private byte findResultKind() {
		int result = 1;
		// Rows are tried from the last down to row 1, and row 0 is never tested, so it only stands
		// for the default result 1. The inner loop stops at the first value whose requirement
		// fails. A row is taken only when the check reaches the player's last value, and the
		// result is its row index + 1.
		search: for (int j = requirementTable.length - 1; j >= 1; j--) {
			for (int k = 0; k < stats.values.length
					&& meetsRequirement(requirementTable[j][k], stats.values[k]
							/ 100); k++) {
				if (k == stats.values.length - 1) {
					result = j + 1;
					break search;
				}
			}
		}
		return (byte) result;
	}

	/**
	 * 判断数值是否满足要求
	 */
	private boolean meetsRequirement(int required, int actual) {
		// 0 means no rule, a positive entry is a minimum (>=) and a negative entry a strict
		// maximum, so −99 accepts shown values 0 to 98 only.
		if (required == 0) {
			return true;
		}
		if (required > 0) {
			if (actual >= required) {
				return true;
			}
		} else if (actual < Math.abs(required)) {
			return true;
		}
		return false;
	}

	/**
	 * 返回星座序号
	 */
	private byte zodiacIndex(byte month, byte day) {
		// Month and first-day pairs in zodiacNames order, starting with 21 March. Example: 1
		// January matches month 1 at pair 10, and day 1 < 20 selects 9, 山羊座, the default
		// presetIndex.
		byte[] signStarts = { 3, 21, 4, 20, 5, 21, 6, 22, 7, 23, 8, 23, 9, 23, 10, 24,
				11, 22, 12, 22, 1, 20, 2, 19 };
		byte result = 0;
		// i runs from 11 down to 0 over the 12 pairs, and the first pair whose month matches
		// decides the sign.
		for (int i = signStarts.length - 1 >> 1; i >= 0; --i) {
			if (month == signStarts[i << 1]) {
				if (day >= signStarts[(i << 1) + 1]) {
					result = (byte) i;
				} else { // 取前一星座
					result = (byte) (i == 0 ? (signStarts.length - 1 >> 1) : i - 1);
				}
				break;
			}
		}
		return result;
	}

	private void loadCoverImages() {
		coverImage = loadImage("/cover.png");
		mainMenuImages = new Image[5];
		for (int i = 0; i < mainMenuImages.length; i++) {
			mainMenuImages[i] = loadImage("/mainMenu" + i + ".png");
		}
	}

	private void unloadCoverImages() {
		coverImage = null;
		for (int i = 0; i < mainMenuImages.length; i++) {
			mainMenuImages[i] = null;
		}
		mainMenuImages = null;
	}

	/**
	 * Drops everything a game session holds, including the music player; paintScreen calls it when
	 * it finds coverImage missing on the cover menu.
	 */
	private void releaseGameResources() {
		stats = null;
		schedule = null;
		shownStats = null;
		if (player != null) {
			player.close();
			player = null;
		}
		panelImage = null;
		menuBackground = null;
		// 释放数字图片
		for (int i = 0; i < numberImages.length; i++) {
			numberImages[i] = null;
		}
		numberImages = null;
		planWord = null;
		planIcon = null;
		extraWord = null;
		mainWord = null;
		actorImage = null;
		System.gc();
	}

	private void loadStatImages() {
		panelImage = loadImage("/info.png");
		numberImages = new Image[9];
		for (int i = 0; i < numberImages.length; i++) {
			numberImages[i] = loadImage("/num" + (i + 1) + ".png");
		}
	}

	/**
	 * Needs loadStatImages and age in place, because building the background draws the age digits.
	 */
	private void loadMainScreen() {
		menuBackground = null;
		menuBackground = buildMainBackground();
		mainWord = loadImage("/mainWord.png");
		extraWord = loadImage("/extraWord.png");
	}

	/**
	 * Bakes the current month's calendar into the background, so initMonth must already have set
	 * daysThisMonth and the weekday of day 1.
	 */
	private void loadPlanScreen() {
		menuBackground = null;
		menuBackground = buildPlanBackground();
		planWord = loadImage("/planWord.png");
		planIcon = loadImage("/planIcon.png");
	}

	private void loadTrainingScreen() {
		menuBackground = null;
		menuBackground = buildTrainingBackground();
		extraWord = loadImage("/extraWord.png");
	}

	/**
	 * 主界面背景
	 */
	private Image buildMainBackground() {
		// Rendered once per visit so paintMainScreen only copies it; building it also sets
		// panelTop.
		Image image = Image.createImage(240, 320);
		Graphics graphics = image.getGraphics();
		graphics.setFont(font);
		Image bg = loadImage("/bg1.png");
		graphics.drawImage(bg, (240 - bg.getWidth() >> 1), 0, Graphics.TOP
				| Graphics.LEFT);
		int offset = 20;
		Image actor = loadImage("/actor.png");
		graphics.drawImage(actor, 240 - actor.getWidth(), offset, Graphics.TOP
				| Graphics.LEFT);
		graphics.setColor(15198166);
		graphics.fillRect(0, 320 - fontHeight - 8, 240, fontHeight + 8);
		Image ageImage = loadImage("/age.png");
		// The panel is two text lines tall plus half the age badge, which straddles its top edge.
		int panelHeight = fontHeight * 2 + 4 + ageImage.getHeight() / 2;
		int elementX = 0;
		int elementY = 320 - panelHeight - (fontHeight + 8);
		drawFramedBox(graphics, elementX, elementY, 240, panelHeight, 0, 28075, 3);
		graphics.drawImage(ageImage, elementX, elementY - ageImage.getHeight() / 2,
				Graphics.TOP | Graphics.LEFT);
		panelTop = elementY - ageImage.getHeight() / 2;
		// The age is drawn onto the cached image with digit sheet 8, so a later age change shows
		// only after the background is rebuilt.
		drawNumber(graphics, age, elementX + 58, panelTop + 8, 8);
		return image;
	}

	/**
	 * 画边框矩形
	 */
	public void drawFramedBox(Graphics graphics, int x, int y, int w, int h,
			int fillColor, int borderColor, int thickness) {
		graphics.setColor(fillColor);
		graphics.fillRect(x, y, w, h);
		graphics.setColor(borderColor);
		// Draws thickness nested one-pixel outlines inward; thickness 3 gives outlines at insets
		// 0, 1 and 2.
		for (int t = thickness - 1; t >= 0; t--) {
			graphics.drawRect(x + t, y + t, w - 1 - (t << 1),
					h - 1 - (t << 1));
		}
	}

	/**
	 * 行程界面背景
	 */
	private Image buildPlanBackground() {
		Image image = Image.createImage(240, 320);
		Graphics graphics = image.getGraphics();
		graphics.setFont(font);
		graphics.setColor(2378069);
		graphics.fillRect(0, 0, 240, 320);
		Image listImage = loadImage("/planList.png");
		graphics.drawImage(listImage, (240 - listImage.getWidth() >> 1), 0,
				Graphics.TOP | Graphics.LEFT);
		int gridX = 5;
		int gridY = listImage.getHeight() + 2;
		int cellW = 32;
		int cellH = 25;
		int iconOffX = 128;
		int iconOffY = 25;
		Image iconImage = loadImage("/planIcon.png");
		// A 7×6 grid of 32×25 cells with one-pixel gaps, each filled with the sheet tile at (128,
		// 25), which is tile 9 in the 5-across layout used by paintPlanIcons.
		for (int row = 5; row >= 0; row--) {
			for (int col = 6; col >= 0; col--) {
				graphics.setClip(gridX + col * (cellW + 1), gridY + row
						* (cellH + 1), cellW, cellH);
				graphics.drawImage(iconImage, gridX + col * (cellW + 1)
						- iconOffX, gridY + row * (cellH + 1)
						- iconOffY, Graphics.TOP | Graphics.LEFT);
			}
		}
		int yearX = 10;
		int monthX = 54;
		int topY = 5;
		drawNumber(graphics, year, yearX, topY, 0);
		drawNumber(graphics, month, monthX, topY, 0);
		// 绘制日期
		int dayCol = weekday;
		int dayRow = 0;
		int dayX1 = 18;
		int dayX2 = 21;
		int dayY = 13;
		// Day 1 starts in column weekday and wraps to a new row after column 6; one-digit days
		// move 3 px right to stay centred in the cell.
		for (int d = 1; d <= daysThisMonth; d++) {
			drawNumber(graphics, d, gridX + (d >= 10 ? dayX1 : dayX2)
					+ dayCol * (cellW + 1), gridY + dayY + dayRow
					* (cellH + 1), 1);
			if (++dayCol % 7 == 0) {
				dayCol = 0;
				dayRow++;
			}
		}
		graphics.setClip(0, 0, 240, 320);
		graphics.setColor(15198166);
		graphics.fillRect(0, 320 - fontHeight - 4, 240, fontHeight + 8);
		// The bottom panel takes whatever height the six grid rows and the soft-key bar leave.
		int panelH = 320 - (gridY + (cellH + 1) * 6) - (fontHeight + 8);
		int panelX = 0;
		int panelY = gridY + (cellH + 1) * 6;
		drawFramedBox(graphics, panelX, panelY, 240, panelH, 2378069, 28075, 3);
		panelTop = panelY;
		return image;
	}

	/**
	 * 训练界面背景
	 */
	private Image buildTrainingBackground() {
		Image image = Image.createImage(240, 320);
		Graphics graphics = image.getGraphics();
		graphics.setFont(font);
		Image bg = loadImage("/bg2.png");
		graphics.drawImage(bg, (240 - bg.getWidth() >> 1), 0, Graphics.TOP
				| Graphics.LEFT);
		int clipX = 4;
		int clipY = 20;
		// Copies the top-left 100×57 of the info sheet as the date panel; drawStatPanel prints the
		// date and money over it later with withPanel false.
		graphics.setClip(clipX, clipY, 100, 57);
		graphics.drawImage(panelImage, clipX, clipY, Graphics.TOP
				| Graphics.LEFT);
		graphics.setClip(0, 0, 240, 320);
		graphics.setColor(15198166);
		graphics.fillRect(0, 320 - fontHeight - 8, 240, fontHeight + 8);
		int panelH = (fontHeight + 1) * 2 + 8;
		int panelX = 0;
		int panelY = 320 - panelH - (fontHeight + 8);
		drawFramedBox(graphics, panelX, panelY, 240, panelH, 0, 28075, 3);
		panelTop = panelY;
		return image;
	}

	private void loadFinalText(byte lineIndex) {
		try {
			InputStream stream = getClass().getResourceAsStream("/final.txt");
			// The buffer is sized from available(), or 2455 bytes when it reports 0, and filled
			// with one read call.
			byte[] buffer = new byte[stream.available() != 0 ? stream.available() : 2455];
			stream.read(buffer);
			String line = pickLine(new String(buffer, "UTF-8"), "\n", lineIndex);
			// The first three characters of the chosen line are dropped before wrapping.
			String text = line.substring(3);
			stream.close();
			textLines = wrapText(text, font, 240 - font.stringWidth("跳过跳过") - 8);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ///////////// 全屏画 /////////////////////
	public final void paint(Graphics graphics) {
		try {
			if (drawing) {
				paintScreen(graphics);
			}
			// The overlay is drawn after the screen, and drawTransition also advances and ends the
			// wipe, so transitions progress one step per paint.
			if (transitionActive) {
				drawTransition(graphics, transitionStyle);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void paintScreen(Graphics graphics) {
		graphics.setFont(font);
		switch (screenState) {
		case S_LOGO:
			fillScreen(graphics, 16777215);
			// The stateTimer ranges 1–34, 35–68 and 69–101 select the three logos.
			if (stateTimer <= 34) {
				graphics.drawImage(logoImage, (240 - logoImage.getWidth() >> 1),
						(320 - logoImage.getHeight() >> 1), Graphics.TOP
								| Graphics.LEFT);
			} else if (stateTimer <= 34 * 2) {
				graphics.drawImage(splashLogo, (240 - splashLogo.getWidth() >> 1),
						(320 - splashLogo.getHeight() >> 1), Graphics.TOP
								| Graphics.LEFT);
			} else {
				graphics.drawImage(companyLogo, (240 - companyLogo.getWidth() >> 1),
						(320 - companyLogo.getHeight() >> 1), Graphics.TOP
								| Graphics.LEFT);
			}
			break;
		case S_LOAD:
			paintLoading(graphics);
			break;
		case S_MAIN:
			switch (subScreen) {
			case 1:
				paintSoundSettings(graphics);
				break;
			case 2:
				drawPagedText(graphics, helpPages, helpPage, false);
				break;
			case 3:
				drawPagedText(graphics, aboutPages, helpPage, true);
				break;
			case 9:
				// coverImage is null after a game, so returning to the cover menu frees game data
				// and reloads the cover art here.
				if (coverImage == null) {
					releaseGameResources();
					textLines = null;
					loadCoverImages();
				}
				paintCoverMenu(graphics);
				break;
			}
			break;
		case S_ENTER:
			paintLoading(graphics);
			break;
		case S_GAME:
			switch (gameScreen) {
			case 0:
				// Each game screen keeps a marker image (mainWord, planIcon, actorImage); when it
				// is null the screen's assets were dropped elsewhere, so they are reloaded and
				// other screens' images are cleared.
				if (mainWord == null) {
					schedule = null;
					shownStats = null;
					planIcon = null;
					planWord = null;
					extraWord = null;
					actorImage = null;
					loadMainScreen();
				}
				paintMainScreen(graphics);
				break;
			case 1:
				if (planIcon == null) {
					extraWord = null;
					mainWord = null;
					loadPlanScreen();
				}
				paintPlanScreen(graphics);
				break;
			case 2:
				if (actorImage == null) {
					planIcon = null;
					planWord = null;
					// initTraining runs from paint on the first training frame, after
					// finishTransition has set gameScreen to 2.
					initTraining();
					loadTrainingScreen();
				}
				paintTrainingScreen(graphics);
				break;
			}
			break;
		case S_GAME_MENU:
			paintGameMenu(graphics);
			break;
		case S_BIRTHDAY:
			paintInputScreen(graphics);
			break;
		case S_LOAD_PROMPT:
			paintLoadPrompt(graphics);
			break;
		case S_INTRO:
			drawScrollingText(graphics, introLines);
			break;
		case S_PAUSE:
			fillScreen(graphics, 0);
			graphics.setColor(16777215);
			graphics.drawString("暂停", (240 - font.stringWidth("暂停") >> 1),
					(320 - fontHeight >> 1), Graphics.TOP | Graphics.LEFT);
			graphics.drawString("返回", 240 - font.stringWidth("返回") - 2, 320
					- fontHeight - 4, Graphics.TOP | Graphics.LEFT);
			break;
		case S_FINAL:
			if (actorImage != null) {
				// Stops the music, computes the ending from the current stats and loads its text
				// before scrolling it.
				releaseMusic();
				chooseResult();
				loadFinalText(resultType);
			}
			drawScrollingText(graphics, textLines);
			break;
		}
	}

	private void paintMainScreen(Graphics graphics) {
		graphics.drawImage(menuBackground, (240 - menuBackground.getWidth() >> 1),
				(320 - menuBackground.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
		graphics.setClip(0, 0, 240, 320);
		graphics.setColor(2378069);
		graphics.drawString("菜单", 2, 320 - fontHeight - 4,
				Graphics.TOP | Graphics.LEFT);
		switch (menuPage) {
		case 0:
			paintButtonsTab(graphics);
			break;
		case 1:
			paintStatsTab(graphics);
			break;
		case 2:
			paintGiftTab(graphics);
			break;
		case 3:
			paintShopTab(graphics);
			break;
		}
	}

	private void paintButtonsTab(Graphics graphics) {
		// The tab slides in from the left: at slideOffset 12 it sits 192 px off screen, at 0 it
		// rests at x 4.
		int x = 4 - slideOffset * 16;
		int y = 20;
		drawStatPanel(graphics, x, y, true);
		for (int k = 3; k >= 0; k--) {
			// Buttons are 48×24 tiles of panelImage at x 84, y 100 when selected and y 76
			// otherwise; labels are 25×13 tiles of mainWord in column k, top row when selected.
			int cellX = 8 + k % 2 * 48;
			int cellY = 80 + k / 2 * 28;
			graphics.setClip(x + cellX, y + cellY, 48, 24);
			graphics.drawImage(panelImage, x + cellX - 84,
					y + cellY - (menuCursor == k ? 100 : 76), Graphics.TOP
							| Graphics.LEFT);
			// 菜单文字
			cellX += 11;
			cellY += 6;
			graphics.setClip(x + cellX, y + cellY, 25, 13);
			graphics.drawImage(mainWord, x + cellX - k * 25, y + cellY
					- (menuCursor == k ? 0 : 13), Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * 日期与金钱面板
	 */
	private void drawStatPanel(Graphics graphics, int x, int y,
			boolean withPanel) {
		if (withPanel) {
			graphics.setClip(x, y, 136, 76);
			graphics.drawImage(panelImage, x, y, Graphics.TOP | Graphics.LEFT);
		}
		// Positions are fixed against the info sheet's artwork; the weekday uses sheet 7, whose
		// seven glyphs map 0–6 one to one.
		drawNumber(graphics, year, x + 29 + 22, y + 8 + 4, 4);
		drawNumber(graphics, month, x + 47 + 20, y + 22 + 6, 5);
		drawNumber(graphics, day, x + 68 + 26, y + 18 + 4, 6);
		drawNumber(graphics, weekday, x + 33 + 14, y + 19 + 8, 7);
		// Money is shown unscaled, unlike the ten stats.
		drawNumber(graphics, stats.values[10], x + 20, y + 60, 3);
	}

	private void paintStatsTab(Graphics graphics) {
		int cellW = 84;
		int cellH = 22;
		int rowH = cellH;
		int x = 20 - slideOffset * 16;
		// Ten 22-pixel rows centred in the space above panelTop; backgrounds come from the sheet
		// at y 76 and labels from extraWord, 12 px per stat in statNames order.
		int baseY = (panelTop - rowH * 10 >> 1);
		for (int row = 9; row >= 0; row--) {
			int textX = 9;
			int rowY = row * rowH;
			graphics.setClip(x, baseY + rowY, cellW, cellH);
			graphics.drawImage(panelImage, x, baseY + rowY - 76, Graphics.TOP
					| Graphics.LEFT);
			// 文字
			rowY += 5;
			graphics.setClip(0, 0, 240, 320);
			graphics.setClip(x + textX, baseY + rowY, 29, 12);
			graphics.drawImage(extraWord, x + textX, baseY + rowY - row * 12,
					Graphics.TOP | Graphics.LEFT);
			textX += 32;
			rowY += 2;
			// Shown as value / 100, so 5600 prints 56.
			drawNumber(graphics, stats.values[row] / 100, x + textX, baseY + rowY,
					2);
		}
		if (slideOffset == 0) {
			drawTypewriterText(graphics, messages[messageIndex],
					16777215, 6, panelTop + 21);
		}
		graphics.setColor(2378069);
		graphics.drawString("返回",
				240 - font.stringWidth("返回") - 2, 320
						- fontHeight - 4, Graphics.TOP | Graphics.LEFT);
	}

	private void paintGiftTab(Graphics graphics) {
		// Before talking the tab lists the choices; after one choice it shows only the reply, once
		// the slide has finished.
		if (!talked) {
			int rowH = fontHeight + 1;
			int boxW = hanWidth * 6 + 10;
			int boxH = rowH * giftNames.length + 4;
			int boxX = 8 - slideOffset * 16;
			int boxY = (panelTop - boxH >> 1);
			graphics.setColor(9513776);
			graphics.fillRect(boxX, boxY, boxW, boxH);
			graphics.setColor(16698763);
			graphics.drawRect(boxX, boxY, boxW, boxH);
			for (int i = giftNames.length - 1; i >= 0; i--) {
				graphics.setColor(giftIndex == i ? 5872639 : 16777215);
				graphics.drawString(giftNames[i], boxX + 4, boxY + 4 + i
						* rowH, Graphics.TOP | Graphics.LEFT);
			}
		} else {
			if (slideOffset == 0) {
				drawTypewriterText(graphics, messages[messageIndex],
						16777215, 6, panelTop + 21);
			}
		}
		graphics.setColor(2378069);
		graphics.drawString("返回",
				240 - font.stringWidth("返回") - 2, 320
						- fontHeight - 4, Graphics.TOP | Graphics.LEFT);
	}

	private void paintShopTab(Graphics graphics) {
		int rowH = fontHeight + 1;
		int rowCount = 5;
		int boxW = hanWidth * 8 + 4;
		int boxH = rowH * rowCount + 4;
		int boxX = 4 - slideOffset * 16;
		int boxY = (panelTop - boxH >> 1);
		drawFramedBox(graphics, boxX, boxY, boxW, boxH, 9513776, 16698763, 2);
		if (canBuyTrainer) {
			graphics.setColor(16777215);
			for (int i = trainerNames.length - 1; i >= 0; i--) {
				graphics.drawString(trainerNames[i], boxX + 6, boxY + 4 + i
						* rowH, Graphics.TOP | Graphics.LEFT);
				graphics.drawString(String.valueOf(trainerPrices[i] * 10)
						.concat("G"), boxX + boxW
						- font.stringWidth(String.valueOf(trainerPrices[i] * 10)
								.concat("G")) - 4, boxY + 4 + i * rowH,
						Graphics.TOP | Graphics.LEFT);
			}
			graphics.setColor(7926207);
			graphics.drawRect(boxX + 3, boxY + 2 + rowH * shopCursor, boxW - 6,
					fontHeight + 2);
			graphics.drawRect(boxX + 4, boxY + 3 + rowH * shopCursor, boxW - 6
					- 2, fontHeight);
			// A purchase sets stateTimer to 20 and each paint lowers it, so the bought notice
			// shows about 1.2 s and further purchases wait until it reaches 0.
			if (--stateTimer > 0) {
				String s = "已经购买";
				int stringWidth = font.stringWidth(s);
				int msgX = (240 - stringWidth >> 1);
				int msgY = (320 - fontHeight >> 1);
				graphics.setColor(2378069);
				graphics.fillRect(msgX - 2, msgY - 2, stringWidth + 5,
						fontHeight + 5);
				graphics.setColor(268435455);
				graphics.drawRect(msgX - 2, msgY - 2, stringWidth + 5,
						fontHeight + 5);
				graphics.drawString(s, msgX, msgY, Graphics.TOP
						| Graphics.LEFT);
			}
		} else {
			graphics.setColor(16777215);
			graphics.drawString("无物品", boxX + 6, boxY + 4, Graphics.TOP
					| Graphics.LEFT);
		}
		if (slideOffset == 0) {
			drawTypewriterText(graphics, messages[messageIndex],
					16777215, 6, panelTop + 21);
		}
		graphics.setColor(2378069);
		graphics.drawString("返回",
				240 - font.stringWidth("返回") - 2, 320
						- fontHeight - 4, Graphics.TOP | Graphics.LEFT);
	}

	private void paintPlanScreen(Graphics graphics) {
		graphics.drawImage(menuBackground, (240 - menuBackground.getWidth() >> 1),
				(320 - menuBackground.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
		graphics.setClip(0, 0, 240, 320);
		graphics.setColor(2378069);
		graphics.drawString("菜单", 2, 320 - fontHeight - 4,
				Graphics.TOP | Graphics.LEFT);
		graphics.drawString("返回",
				240 - font.stringWidth("返回") - 2, 320
						- fontHeight - 4, Graphics.TOP | Graphics.LEFT);
		// 绘制行程图标
		paintPlanIcons(graphics);
		int cellW = 24;
		int cellH = 13;
		switch (sceneType) {
		case 0: {
			int btnW = 20;
			int btnH = 8;
			// Centres a 3×3 grid of 24×13 labels with 20×8 gaps below panelTop; startX is (240 −
			// 72 − 40) / 2 = 64, and entry k sits at column k % 3, row k / 3, matching
			// handleScheduleInput's moves.
			int startX = 240 - cellW * 3 - btnW * 2 >> 1;
			int startY = (320 - panelTop - (fontHeight + 4) - (cellH * 3 + btnH * 2) >> 1)
					+ panelTop;
			for (int k = 8; k >= 0; k--) {
				drawSelector(graphics, startX + (cellW + btnW) * (k % 3), startY
						+ (cellH + btnH) * (k / 3), actionIndex == k, (byte) k);
			}
			break;
		}
		case 4:
			// The yes/no box shows only while message 14 is current; answering yes switches to
			// message 15, which hides it during the countdown.
			if (messageIndex == 14) {
				// 确认行程对话框
				int lineH = fontHeight + 8;
				int boxW = hanWidth + 56;
				int boxH = lineH * 2 + 8;
				int boxX = (240 - boxW >> 1);
				int boxY = (320 - boxH >> 1);
				graphics.setClip(0, 0, 240, 320);
				drawFramedBox(graphics, boxX, boxY, boxW, boxH, 0, 16777215, 1);
				graphics.setColor(16777215);
				for (int k = yesNoLabels.length - 1; k >= 0; k--) {
					graphics.drawString(yesNoLabels[k],
							(240 - font.stringWidth(yesNoLabels[k]) >> 1),
							boxY + 8 + lineH * k, Graphics.TOP | Graphics.LEFT);
				}
				graphics.setColor(7926207);
				graphics.drawRect(boxX + 3, boxY + 4 + lineH * confirmChoice,
						boxW - 6, lineH - 2);
				graphics.drawRect(boxX + 4, boxY + 5 + lineH * confirmChoice,
						boxW - 6 - 2, lineH - 4);
			}
			drawTypewriterText(graphics, messages[messageIndex],
					16777215, 6, panelTop + 8);
			break;
		}
	}

	private void paintPlanIcons(Graphics graphics) {
		int r = weekday;
		int row = 0;
		int cellW = 33;
		int cellH = 26;
		int offX = 5;
		int offY = 31;
		// Mirrors the calendar: day 1 in column weekday, wrapping every 7. r advances only on
		// planned days, which match calendar positions because days are planned contiguously from
		// day 1.
		for (int d = 1; d < schedule.length; d++) {
			if (schedule[d] != 0) {
				// Tiles sit in a 5-across sheet of 32×25 cells; the rest activity maps to tile 2,
				// cut from x 64, y 0.
				byte iconIndex = planIconIndex[schedule[d] - 1];
				graphics.setClip(0, 0, 240, 320);
				graphics.setClip(offX + r * cellW, offY + row * cellH, 32, 25);
				graphics.drawImage(planIcon, offX + r * cellW
						- iconIndex % 5 * 32, offY + row * cellH
						- iconIndex / 5 * 25, Graphics.TOP | Graphics.LEFT);
				r++;
				if (r % 7 == 0) {
					r = 0;
					row++;
				}
			}
		}
	}

	private void paintTrainingScreen(Graphics graphics) {
		graphics.drawImage(menuBackground, (240 - menuBackground.getWidth() >> 1),
				(320 - menuBackground.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
		graphics.setClip(0, 0, 240, 320);
		graphics.setColor(2378069);
		graphics.drawString(pauseLabels[0], 2, 320 - fontHeight - 4,
				Graphics.TOP | Graphics.LEFT);
		graphics.drawString(pauseLabels[1],
				240 - font.stringWidth(pauseLabels[1]) - 2, 320
						- fontHeight - 4, Graphics.TOP | Graphics.LEFT);
		int panelX = 4;
		int panelY = 20;
		drawStatPanel(graphics, panelX, panelY, false);
		if (walking) {
			// The actor and the activity name are centred in the left half, between the date
			// panel's bottom (y 20 + 57) and panelTop.
			int nameW = font.stringWidth(sportNames[sportIndex]) + 7;
			int nameH = actorImage.getHeight() + 2 + fontHeight + 3;
			int panelH = panelTop - panelY - 57;
			int imgY = (panelH - nameH >> 1) + (panelY + 57);
			int imgX = (120 - actorImage.getWidth() >> 1);
			graphics.drawImage(actorImage, imgX, imgY, Graphics.TOP
					| Graphics.LEFT);
			int boxH = fontHeight + 3;
			int boxX = (120 - nameW >> 1);
			int boxY = imgY + actorImage.getHeight() + 2;
			drawFramedBox(graphics, boxX, boxY, nameW, boxH, 2378069, 16777215, 2);
			graphics.drawString(sportNames[sportIndex], boxX + 4, boxY + 2,
					Graphics.TOP | Graphics.LEFT);
			graphics.setClip(0, 0, 240, 320);
			paintActorStats(graphics);
			// 是否送礼物
			if (subPhase == 1) {
				drawOptionDialog(graphics, new String[] { "送礼物", "不送礼物" },
						giftChoice);
			}
		}
		drawTypewriterText(graphics, messages[messageIndex],
				16777215, 6, panelTop + 3);
	}

	/**
	 * 训练数值面板
	 */
	private void paintActorStats(Graphics graphics) {
		int cellW = 84;
		int cellH = 22;
		int srcOffY = 76;
		int rowH = cellH + 1;
		int textOffY = 5;
		int baseX = 240 - cellW - 16;
		int baseY = panelTop - cellH - 4;
		byte visible = 0;
		graphics.setClip(0, 0, 240, 320);
		// Stacks visible rows upward from just above panelTop with the highest index lowest, so
		// with all ten visible, value 9 sits at the bottom.
		for (int k = shownStats.length - 1; k >= 0; k--) {
			if (shownStats[k] == 1) {
				// 面板
				graphics.setClip(baseX, baseY - visible * rowH, cellW, cellH);
				graphics.drawImage(panelImage, baseX, baseY - visible * rowH
						- srcOffY, Graphics.TOP | Graphics.LEFT);
				graphics.setClip(0, 0, 240, 320);
				// 文字
				graphics.setClip(baseX + 5, baseY - visible * rowH + textOffY, 29,
						12);
				graphics.drawImage(extraWord, baseX + 5,
						baseY - visible * rowH + textOffY - k * 12,
						Graphics.TOP | Graphics.LEFT);
				drawNumber(graphics, stats.values[k] / 100, baseX + 35, baseY
						- visible * rowH + textOffY + 2, 2);
				visible++;
			}
		}
	}

	/**
	 * 是否送礼物
	 */
	private void drawOptionDialog(Graphics graphics, String[] options,
			byte selected) {
		// Box width is one CJK glyph plus 56 px and holds two rows; the double rectangle marks the
		// selected row, with the same geometry as the plan confirmation box.
		int lineH = fontHeight + 8;
		int boxW = hanWidth + 56;
		int boxH = lineH * 2 + 8;
		int boxX = (240 - boxW >> 1);
		int boxY = (320 - boxH >> 1);
		graphics.setClip(0, 0, 240, 320);
		drawFramedBox(graphics, boxX, boxY, boxW, boxH, 2378069, 16777215, 1);
		graphics.setColor(16777215);
		for (int k = options.length - 1; k >= 0; k--) {
			graphics.drawString(options[k], (240 - font.stringWidth(options[k]) >> 1),
					boxY + 8 + lineH * k, Graphics.TOP
							| Graphics.LEFT);
		}
		graphics.setColor(7926207);
		graphics.drawRect(boxX + 3, boxY + 4 + lineH * selected, boxW - 6,
				lineH - 2);
		graphics.drawRect(boxX + 4, boxY + 5 + lineH * selected, boxW - 6 - 2,
				lineH - 4);
	}

	private void paintLoadPrompt(Graphics graphics) {
		fillScreen(graphics, 0);
		String question = "是否读取存档?";
		int questionX = (240 - font.stringWidth(question) >> 1);
		int questionY = (160 - fontHeight);
		drawOutlinedText(graphics, question, questionX, questionY,
				1677882, 10153653, 253456);
		graphics.setColor(16777215);
		String yes = "是  继续游戏";
		String no = "否  \u3000新游戏";
		int optionX = (240 - font.stringWidth(yes) >> 1);
		int yesY = questionY + fontHeight * 2;
		int noY = questionY + fontHeight * 3 + 4;
		graphics.drawString(yes, optionX, yesY, Graphics.TOP | Graphics.LEFT);
		graphics.drawString(no, optionX, noY, Graphics.TOP | Graphics.LEFT);
		// Left soft key (code 6, like the centre key 5) continues the save; the right soft key (7)
		// starts a new game.
		graphics.drawString("是", 2, 320 - fontHeight - 4, Graphics.TOP
				| Graphics.LEFT);
		graphics.drawString("否", 240 - hanWidth - 2, 320 - fontHeight - 4,
				Graphics.TOP | Graphics.LEFT);
	}

	/***
	 * 输入界面
	 */
	private void paintInputScreen(Graphics graphics) {
		// The first paint after inputImage is dropped resets the date to 1 January and the cursor
		// to the month field; S_ENTER step 2 drops it again, so each visit starts fresh.
		if (inputImage == null) {
			birthdate[1] = 1;
			birthdate[0] = 1;
			birthField = 0;
			inputImage = loadImage("/input.png");
		}
		int digitW = 10;
		int digitH = 12;
		int boxW = 146;
		int boxH = 160;
		int boxX = (240 - boxW >> 1);
		int boxY = (320 - boxH >> 1);
		// 背景
		fillScreen(graphics, 16631753);
		// 输入框
		graphics.setClip(boxX, boxY, boxW, boxH);
		graphics.drawImage(inputImage, boxX, boxY, Graphics.TOP | Graphics.LEFT);
		// 出生月
		int monthX = boxX + (birthdate[0] >= 10 ? 69 : 74);
		boxY += 57;
		if (birthdate[0] >= 10) {
			graphics.setClip(monthX, boxY, digitW, digitH);
			graphics.drawImage(inputImage, monthX
					- birthdate[0] / 10 * digitW,
					boxY - (birthField == 0 ? boxH + digitH : boxH),
					Graphics.TOP | Graphics.LEFT);
			graphics.setClip(monthX + digitW, boxY, digitW, digitH);
			graphics.drawImage(inputImage, monthX + digitW
					- birthdate[0] % 10 * digitW,
					boxY - (birthField == 0 ? boxH + digitH : boxH),
					Graphics.TOP | Graphics.LEFT);
		} else {
			graphics.setClip(monthX, boxY, digitW, digitH);
			graphics.drawImage(inputImage, monthX
					- birthdate[0] % 10 * digitW,
					boxY - (birthField == 0 ? boxH + digitH : boxH),
					Graphics.TOP | Graphics.LEFT);
		}
		// 出生日
		int dayBaseX = (240 - boxW >> 1);
		int dayBaseY = (320 - boxH >> 1);
		int dayBaseX2 = dayBaseX + (birthdate[1] >= 10 ? 100 : 105);
		dayBaseY += 57;
		if (birthdate[1] >= 10) {
			graphics.setClip(dayBaseX2, dayBaseY, digitW, digitH);
			graphics.drawImage(inputImage, dayBaseX2
					- birthdate[1] / 10 * digitW,
					dayBaseY - (birthField == 1 ? boxH + digitH : boxH),
					Graphics.TOP | Graphics.LEFT);
			graphics.setClip(dayBaseX2 + digitW, dayBaseY, digitW, digitH);
			graphics.drawImage(inputImage, dayBaseX2 + digitW
					- birthdate[1] % 10 * digitW,
					dayBaseY - (birthField == 1 ? boxH + digitH : boxH),
					Graphics.TOP | Graphics.LEFT);
		} else {
			graphics.setClip(dayBaseX2, dayBaseY, digitW, digitH);
			graphics.drawImage(inputImage, dayBaseX2
					- birthdate[1] % 10 * digitW,
					dayBaseY - (birthField == 1 ? boxH + digitH : boxH),
					Graphics.TOP | Graphics.LEFT);
		}
		// 光标
		int cursorBaseX = (240 - boxW >> 1);
		int cursorBaseY = (320 - boxH >> 1);
		// The cursor is an 8×24 tile of the sheet at (100, 160), placed under the selected field.
		int cursorX = cursorBaseX + (birthField == 0 ? 75 : 106);
		cursorBaseY += 51;
		graphics.setClip(cursorX, cursorBaseY, 8, 24);
		graphics.drawImage(inputImage, cursorX - 100, cursorBaseY - 160,
				Graphics.TOP | Graphics.LEFT);
		// 星座图标
		digitW = 36;
		digitH = 14;
		boxX = (240 - digitW >> 1);
		boxY = 196;
		graphics.setClip(boxX, boxY, digitW, digitH);
		// The zodiac label is a 36×14 tile from the column at x 146, one row per presetIndex in
		// zodiacNames order.
		graphics.drawImage(inputImage, boxX - 146, boxY - presetIndex * digitH,
				Graphics.TOP | Graphics.LEFT);
		graphics.setClip(0, 0, 240, 320);
		graphics.setColor(2378069);
		graphics.drawString("确定", 2, 320 - fontHeight - 4,
				Graphics.TOP | Graphics.LEFT);
	}

	private void drawSelector(Graphics graphics, int x, int y,
			boolean selected, byte index) {
		int w = 24;
		int h = 11;
		graphics.setClip(0, 0, 240, 320);
		graphics.setClip(x, y, w, h);
		// Label index selects a 24-pixel column of planWord; the highlight is a rectangle two
		// pixels outside it.
		graphics.drawImage(planWord, x - index * w, y, Graphics.TOP | Graphics.LEFT);
		graphics.setClip(0, 0, 240, 320);
		if (selected) {
			graphics.setColor(16046883);
			graphics.drawRect(x - 2, y - 2, w + 2, h + 3);
		}
	}

	/**
	 * 画数字
	 */
	private void drawNumber(Graphics graphics, int value, int x, int y, int kind) {
		int first = 0;
		// Up to six decimal digits, leading zeros skipped but the last digit always kept. Example:
		// 2008 splits into 0,0,2,0,0,8, first becomes 2 and "2008" is drawn; values of a million
		// or more lose their upper digits.
		int[] digits = { value / 100000 % 10, value / 10000 % 10,
				value / 1000 % 10, value / 100 % 10, value / 10 % 10,
				value % 10 };
		// 确定开始
		for (int k = 0; k < digits.length; k++) {
			if (digits[k] != 0 || k == digits.length - 1) {
				first = k;
				break;
			}
		}
		// Each glyph is sheet width / 10 wide (sheet 7: / 7) and glyphs are placed one pixel
		// apart.
		byte digitW = (byte) (numberImages[kind].getWidth() / (kind == 7 ? 7
				: 10));
		byte digitH = (byte) numberImages[kind].getHeight();
		for (int k = 0; k < digits.length - first; k++) {
			graphics.setClip(x + k * (digitW + 1), y, digitW, digitH);
			graphics.drawImage(numberImages[kind], x + k * (digitW + 1)
					- digits[k + first] * digitW, y, Graphics.TOP
					| Graphics.LEFT);
		}
		graphics.setClip(0, 0, 240, 320);
	}

	// ///////////////// 文本 ////////////////////
	/**
	 * 画打印机效果文本
	 */
	private void drawTypewriterText(Graphics graphics, String s, int color,
			int x, int y) {
		int total = typewriterPos;
		int lines = total / charsPerLine;
		graphics.setClip(0, 0, 240, 320);
		graphics.setColor(color);
		for (int k = 0; k <= lines; k++) {
			graphics.drawString(s.substring(k * charsPerLine, total < charsPerLine * (k + 1) ? total : charsPerLine
					* (k + 1)), x, y + k * lineSpacing, Graphics.TOP
					| Graphics.LEFT);
		}
		if (total < s.length()) {
			typewriterPos++;
		}
	}

	/**
	 * 画滚动显示文本
	 */
	private void drawScrollingText(Graphics graphics, String[] lines) {
		fillScreen(graphics, 0);
		graphics.setColor(16777215);
		graphics.drawString("跳过", 240 - font.stringWidth("跳过") - 2, 320 - fontHeight - 4,
				Graphics.TOP | Graphics.LEFT);
		// Every line uses the x that centres the first line.
		int x = (240 - font.stringWidth(lines[0]) >> 1);
		for (int k = 0; k < lines.length; k++) {
			// Lines start below the screen and rise 2 px per frame, spaced fontHeight + 4 apart.
			int lineY = 320 - (stateTimer << 1) + k * (fontHeight + 4);
			int alpha = Math.abs(160 - lineY) << 1;
			if (alpha >= 255) {
				alpha = 255;
			}
			if (alpha <= 0) {
				alpha = 0;
			}
			int fade = 255 - alpha;
			graphics.setColor(2130706432 + fade * 65536 + fade * 256 + fade);
			if (lineY > 0 && lineY + 16 < 320) {
				graphics.drawString(lines[k], x, lineY, Graphics.TOP
						| Graphics.LEFT);
			}
		}
		stateTimer++;
	}

	private void paintLoading(Graphics graphics) {
		fillScreen(graphics, 0);
		graphics.setColor(16777215);
		graphics.drawString("载入中，请稍候...",
				(240 - font.stringWidth("载入中，请稍候...") >> 1), 160
				- fontHeight - 16, Graphics.TOP | Graphics.LEFT);
		graphics.drawString(String.valueOf(stateTimer * 10).concat(" % "),
				(240 - font.stringWidth(String.valueOf(stateTimer * 10)
						.concat(" % ")) >> 1), 176, Graphics.TOP
				| Graphics.LEFT);

		int barX = 8;
		int barY = 156;
		int barW = 224;
		int barH = 8;
		graphics.setColor(16777215);
		graphics.drawRect(barX - 2, barY - 2, barW + 4, barH + 4);
		// The bar fills in tenths; stateTimer 5 gives 224 × 50 / 100 = 112 px.
		graphics.fillRect(barX, barY, barW * (stateTimer * 10) / 100, barH);
	}

	/**
	 * 主菜单
	 */
	private void paintCoverMenu(Graphics graphics) {
		graphics.drawImage(coverImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		// Only the selected entry's image is drawn over the cover, at y 174 plus its index times
		// its height plus 2.
		for (int k = mainMenuImages.length - 1; k >= 0; k--) {
			if (mainMenuIndex == k) {
				graphics.drawImage(mainMenuImages[k], 0, 174 + k
						* (mainMenuImages[k].getHeight() + 2), Graphics.TOP
						| Graphics.LEFT);
			}
		}
	}

	/**
	 * 游戏菜单项
	 */
	private void paintGameMenu(Graphics graphics) {
		int rowH = fontHeight + 8;
		// Shows up to 10 rows, scrolling so a later selection stays on the last row; with 4 items
		// the list never scrolls.
		int count = Math.min(10, gameMenuItems.length);
		int selected = Math.min(selectedIndex, count - 1);
		int listY = 320 - rowH * count >> 1;
		fillScreen(graphics, 0);
		for (int k = count - 1; k >= 0; k--) {
			int itemIndex = selectedIndex <= count - 1 ? k
					: k + selectedIndex - (count - 1);
			drawOutlinedText(graphics, gameMenuItems[itemIndex],
					240 - font.stringWidth(gameMenuItems[itemIndex]) >> 1,
					listY + rowH * k, 9579055, selected == k ? 16771906
							: 16572403, 253456);
		}
		graphics.setColor(16777215);
		graphics.drawString("确定", 2, 320 - fontHeight - 4,
				Graphics.TOP | Graphics.LEFT);
		graphics.drawString("返回",
				240 - font.stringWidth("返回") - 2, 320 - fontHeight
						- 4, Graphics.TOP | Graphics.LEFT);
		// After a save, stateTimer counts down from 20 and the saved notice covers the whole menu
		// meanwhile.
		if (--stateTimer > 0) {
			fillScreen(graphics, 0);
			graphics.setColor(16777215);
			graphics.drawString("保存完毕",
					(240 - font.stringWidth("保存完毕") >> 1),
					(320 - fontHeight >> 1), Graphics.TOP | Graphics.LEFT);
		}
	}

	private void paintSoundSettings(Graphics graphics) {
		fillScreen(graphics, 0);
		graphics.setColor(91550);
		graphics.drawString("设  置",
				(240 - font.stringWidth("设  置") >> 1), 40, Graphics.TOP
				| Graphics.LEFT);
		int textXPos = (240 - font.stringWidth(soundOptions[soundOption]) >> 1);
		int textYPos = (320 - fontHeight >> 1);
		graphics.setColor(91550);
		graphics.drawString(soundOptions[soundOption], textXPos, textYPos,
				Graphics.TOP | Graphics.LEFT);
		int optionW = font.stringWidth(soundOptions[soundOption]);
		graphics.setColor(16777215);
		graphics.drawString("<", textXPos - 16, textYPos, Graphics.TOP | Graphics.LEFT);
		graphics.drawString(">", textXPos + optionW + 16 - font.stringWidth(">"),
				textYPos, Graphics.TOP | Graphics.LEFT);
		// 确定
		graphics.drawString("确定", 2, 320 - fontHeight - 4,
				Graphics.TOP | Graphics.LEFT);
	}

	// ///////////// 工具 ///////////////
	public void drawPagedText(Graphics graphics, String[][] pages, byte page,
			boolean centered) {
		fillScreen(graphics, 0);
		graphics.setColor(16777215);
		for (int k = 0; k < pages[page].length; k++) {
			// Help text is left-aligned at textX, while about text is centred line by line.
			int x = centered ? 240 - font.stringWidth(pages[page][k]) >> 1
					: textX;
			graphics.drawString(pages[page][k], x, textY + k * lineHeight,
					Graphics.TOP | Graphics.LEFT);
		}

		if (pages.length > 1) {
			graphics.drawString(String.valueOf(page + 1).concat("/")
					.concat(String.valueOf(pages.length)),
					240 - font.stringWidth(String.valueOf(page + 1)
							.concat("/").concat(String.valueOf(pages.length))) >> 1,
					320 - font.getHeight() - 4, Graphics.TOP | Graphics.LEFT);
			graphics.drawString("翻页", 2, 320
					- font.getHeight() - 4, Graphics.TOP | Graphics.LEFT);
		}
		graphics.drawString("返回",
				240 - font.stringWidth("返回") - 2, 320
						- font.getHeight() - 4, Graphics.TOP | Graphics.LEFT);
	}

	public String[][] splitPages(String s) {
		helpPage = 0;
		// Example with a 16-pixel font: 300 px of area gives 18 lines per page and textY = (300 −
		// 288) / 2 = 6.
		int linesPerPage = textAreaHeight / lineHeight;
		textY = textAreaHeight - lineHeight * linesPerPage >> 1;
		// Wrapping to 224 px starting at x 8 leaves an 8-pixel margin on both sides.
		String[] ss = wrapText(s, font, 224);
		textX = 8;
		return paginateLines(ss, linesPerPage);
	}

	// ///////////// 格式 /////////////////
	private void fillScreen(Graphics graphics, int color) {
		graphics.setColor(color);
		graphics.fillRect(0, 0, 240, 320);
	}

	/**
	 * 画描边文本
	 */
	private void drawOutlinedText(Graphics graphics, String s, int x, int y,
			int color, int shadowColor, int mask) {
		// Bits 9–17 of mask choose the offsets for color and bits 0–8 those for shadowColor, drawn
		// second and so on top.
		drawTextOutline(graphics, s, x, y, color, mask >> 9);
		drawTextOutline(graphics, s, x, y, shadowColor, mask);
	}

	// 按位掩码在3x3范围内的偏移位置绘制文字
	private void drawTextOutline(Graphics graphics, String s, int x, int y,
			int color, int mask) {
		// Walks the 3×3 offsets row by row from (x−1, y−1) to (x+1, y+1), bit 0 first, so bit 4
		// (value 16) is the unshifted centre.
		int dx = x - 1;
		int dy = y - 1;
		int bit = 1;
		graphics.setColor(color);
		while (true) {
			if ((bit & mask) != 0) {
				graphics.drawString(s, dx, dy, Graphics.TOP | Graphics.LEFT);
			}
			dx++;
			if (dx > x + 1) {
				dy++;
				if (dy > y + 1)
					break;
				dx = x - 1;
			}
			bit <<= 1;
		}
	}

	/**
	 * Used only for targets that read no argument; transitionArg keeps its previous value.
	 */
	private void startTransition(byte type) {
		// A transition already running is not restarted, so a second request during a wipe is
		// dropped.
		if (!transitionActive) {
			updating = false;
			inputEnabled = false; // 转场不能接受输入
			transitionActive = true;
			transitionStyle = (byte) (randomRange(0, 5) * 2); // 0,2,4,6,8
			transitionTarget = type;
		}
	}

	private void transitionTo(byte type, byte arg) {
		if (!transitionActive) {
			updating = false;
			inputEnabled = false; // 转场不能接受输入
			transitionActive = true;
			transitionStyle = (byte) (randomRange(0, 5) * 2); // 0,2,4,6,8
			transitionTarget = type;
			transitionArg = arg;
		}
	}

	private void finishTransition() {
		// Runs once the screen is fully covered: picks a random reveal style, not tied to the
		// cover, resets the shared stateTimer and switches the state behind the black overlay.
		transitionStyle = (byte) (randomRange(0, 5) * 2 + 1); // 1,3,5,7,9
		transitionFrame = 0;
		stateTimer = 0;
		screenState = transitionTarget;
		switch (transitionTarget) {
		case S_MAIN:
			subScreen = transitionArg;
			break;
		case S_GAME:
			gameScreen = transitionArg;
			typewriterPos = 0;
			break;
		}
	}

	/**
	 * 切换效果：偶数为遮住，奇数为揭开
	 */
	private void drawTransition(Graphics graphics, byte style) {
		graphics.setClip(0, 0, 240, 320);
		graphics.setColor(0);
		switch (style) {
		case 0:
			// 16×16 squares grow from their centres by 2 px per frame; the cover completes once 2
			// × frame > 16, at frame 9.
			for (int row = 20; row >= 0; row--) {
				for (int col = 15; col >= 0; col--) {
					graphics.fillRect(col * 16 + 8 - transitionFrame, row * 16 + 8
							- transitionFrame, transitionFrame << 1,
							transitionFrame << 1);
				}
			}
			if (transitionFrame << 1 > 16)
				finishTransition();
			break;
		case 1:
			// The reveal shrinks each square toward its centre until 2 × frame reaches 16.
			for (int row = 20; row >= 0; row--) {
				for (int col = 15; col >= 0; col--) {
					graphics.fillRect(col * 16 + transitionFrame, row * 16 + transitionFrame,
							16 - (transitionFrame << 1),
							16 - (transitionFrame << 1));
				}
			}
			if (transitionFrame << 1 >= 16) {
				transitionActive = false;
				updating = true;
				drawing = true;
				inputEnabled = true;
				transitionFrame = 0;
			}
			break;
		case 2:
			// Bars close in from top and bottom at 8 px per frame and finish once they pass 160,
			// at frame 21.
			graphics.fillRect(0, 0, 240, transitionFrame << 3);
			graphics.fillRect(0, 320 - (transitionFrame << 3), 240,
					transitionFrame << 3);
			if (transitionFrame << 3 > 160) {
				finishTransition();
			}
			break;
		case 3:
			graphics.fillRect(0, 0, 240, 160 - (transitionFrame << 3));
			graphics.fillRect(0, 160 + (transitionFrame << 3), 240,
					160 - (transitionFrame << 3));
			if (transitionFrame << 3 >= 160) {
				transitionActive = false;
				updating = true;
				drawing = true;
				inputEnabled = true;
				transitionFrame = 0;
			}
			break;
		case 4:
			// Bars close in from both sides at 8 px per frame; 8 × 16 = 128 > 120 finishes at
			// frame 16.
			graphics.fillRect(0, 0, transitionFrame << 3, 320);
			graphics.fillRect(240 - (transitionFrame << 3), 0, transitionFrame << 3,
					320);
			if (transitionFrame << 3 > 120) {
				finishTransition();
			}
			break;
		case 5:
			graphics.fillRect(0, 0, 120 - (transitionFrame << 3), 320);
			graphics.fillRect(120 + (transitionFrame << 3), 0,
					120 - (transitionFrame << 3), 320);
			if (transitionFrame << 3 >= 120) {
				transitionActive = false;
				updating = true;
				drawing = true;
				inputEnabled = true;
				transitionFrame = 0;
			}
			break;
		case 6:
			// Corner blocks grow 1920 / 256 = 7.5 px across and 2560 / 256 = 10 px down per frame,
			// so at frame 16 they reach 120×160 and meet.
			int dx = 1920 * transitionFrame >> 8;
			int dy = 2560 * transitionFrame >> 8;
			graphics.fillRect(0, 0, dx, dy);
			graphics.fillRect(240 - dx, 0, dx, dy);
			graphics.fillRect(0, 320 - dy, dx, dy);
			graphics.fillRect(240 - dx, 320 - dy, dx, dy);
			if (transitionFrame >= 16) {
				finishTransition();
			}
			break;
		case 7:
			dx = 1920 * transitionFrame >> 8;
			dy = 2560 * transitionFrame >> 8;
			graphics.fillRect(0, 0, 120 - dx, 160 - dy);
			graphics.fillRect(120 + dx, 0, 120 - dx, 160 - dy);
			graphics.fillRect(0, 160 + dy, 120 - dx, 160 - dy);
			graphics.fillRect(120 + dx, 160 + dy, 120 - dx, 160 - dy);
			if (transitionFrame >= 16) {
				transitionActive = false;
				updating = true;
				drawing = true;
				inputEnabled = true;
				transitionFrame = 0;
			}
			break;
		case 8:
			// Four 80-pixel bands sweep in alternately from left and right at 15 px per frame,
			// covering 240 px at frame 16.
			for (int band = 3; band >= 0; band--) {
				if (band % 2 == 0) {
					graphics.fillRect(0, 80 * band, transitionFrame * 15, 80);
				} else {
					graphics.fillRect(240 - transitionFrame * 15, 80 * band,
							transitionFrame * 15, 80);
				}
			}
			if (transitionFrame >= 16) {
				finishTransition();
			}
			break;
		case 9:
			for (int band = 3; band >= 0; band--) {
				if (band % 2 == 0) {
					graphics.fillRect(0, 80 * band, 240 - transitionFrame
							* 15, 80);
				} else {
					graphics.fillRect(transitionFrame * 15, 80 * band,
							240 - transitionFrame * 15, 80);
				}
			}
			if (transitionFrame >= 16) {
				transitionActive = false;
				updating = true;
				drawing = true;
				inputEnabled = true;
				transitionFrame = 0;
			}
			break;
		}
		// Counting after the switch means a reveal starts at frame 1, because finishTransition set
		// it to 0 first.
		transitionFrame++;
	}

	// ///////////// 键盘 //////////////
	public final void keyPressed(int keyCode) {
		keyHeld = true;
		// Nokia FullCanvas reports the arrows as −1 to −4, the centre key as −5 and the soft keys
		// as −6 and −7, so abs gives the codes 1–7 used by the handlers.
		lastKey = Math.abs(keyCode);
		// Number keys arrive as character codes (50 for '2', and so on) and are folded onto the
		// same codes as the arrows.
		if (keyCode == 50)
			lastKey = 1;// 2
		if (keyCode == 56)
			lastKey = 2;// 8
		if (keyCode == 52)
			lastKey = 3;// 4
		if (keyCode == 54)
			lastKey = 4;// 6
		if (keyCode == 53)
			lastKey = 5;// 5
		// 转场动画时禁止响应按键
		if (!inputEnabled) {
			keyHeld = false;
		}
	}

	public final void keyReleased(int keyCode) {
		keyHeld = false;
		// Stores the released code without remapping; handlers act only while keyHeld, so this
		// value is never dispatched.
		lastKey = Math.abs(keyCode);
	}

	private void handleTick() {
		// Sends the held key to the current screen's handler and starts the 5-frame repeat delay;
		// states without a case ignore keys.
		switch (screenState) {
		case S_MAIN:
			handleSubScreen();
			actionDelay = 5;
			break;
		case S_GAME:
			switch (gameScreen) {
			case 0:
				handleMainScreenInput();
				break;
			case 1:
				handleScheduleInput();
				break;
			case 2:
				handleTrainingDay();
				break;
			}
			actionDelay = 5;
			break;
		case S_GAME_MENU:
			handleMenuList();
			actionDelay = 5;
			break;
		case S_BIRTHDAY:
			handleBirthdateInput();
			actionDelay = 5;
			break;
		case S_LOAD_PROMPT:
			handleLoadPrompt();
			actionDelay = 5;
			break;
		case S_INTRO:
			handleIntroInput();
			actionDelay = 5;
			break;
		case S_PAUSE:
			handlePause();
			actionDelay = 5;
			break;
		case S_FINAL:
			handleFinalInput();
			actionDelay = 5;
			break;
		}
	}

	private void handleSubScreen() {
		switch (subScreen) {
		case 1:
			handleSoundSettings();
			break;
		case 2:
			handleHelpPages();
			break;
		case 3:
			handleAboutPages();
			break;
		case 9:
			handleCoverMenuInput();
			break;
		}
	}

	private void handleCoverMenuInput() {
		switch (lastKey) {
		case 1: // 上
			// Up and down wrap around the five entries.
			mainMenuIndex = (byte) (mainMenuIndex == 0 ? (mainMenuImages.length - 1)
					: mainMenuIndex - 1);
			break;
		case 2: // 下
			mainMenuIndex = (byte) (mainMenuIndex == mainMenuImages.length - 1 ? 0
					: mainMenuIndex + 1);
			break;
		case 5: // 确定
		case 6: // 左软键
			selectMenuItem();
			break;
		}
	}

	private void selectMenuItem() {
		switch (mainMenuIndex) {
		case 0:
			// With a save the player first chooses load or new; otherwise birthday entry opens at
			// once, without a transition, showing the zodiac for the current birthdate.
			if (hasSave) {
				screenState = S_LOAD_PROMPT;
			} else {
				screenState = S_BIRTHDAY;
				presetIndex = zodiacIndex(birthdate[0], birthdate[1]);
			}
			break;
		case 1:
			subScreen = 1;
			break;
		case 2:
			subScreen = 2;
			// Pages are built once and cached for later visits.
			if (helpPages == null) {
				helpPages = splitPages("\t这是一款养成游戏。您将以教练的身份，训练一位即将参加运动会的年轻女孩，您的调教将决定她是否能实现冠军的梦想，除了能否取得冠军外，根据您的培养还有不同的人生结局，快快开始吧~\n游戏中设有游泳、专项等7个训练内容。它们对力量、速度、耐力等10个数值产生影响，这些数值直接决定了最后的结局。（注：疲劳值过高会强制休息，请注意哦。）\n\n上/2键:向上移动选项\n下/8键:向下移动选项\n左/4键:向左移动选项\n右/6键:向右移动选项\n中/5键:确定选项\n左软键:菜单/确定/暂停/翻页\n右软键:返回");
			}
			break;
		case 3:
			subScreen = 3;
			if (aboutPages == null) {
				aboutPages = splitPages("客服信息\n开发商:\n示例开发组\n发行商:\n示例发行商\n演示单位\n客服电话:\n00000000\nE-MAIL:\nsupport@publisher.example\n传真:\n000-00000000\n网站:\nhttp://www.publisher.example");
			}
			break;
		case 4:
			screenState = S_EXIT;
			break;
		}
	}

	/**
	 * 声音设置
	 */
	private void handleSoundSettings() {
		switch (lastKey) {
		case 3: // 左
			soundOption = (byte) (soundOption == 0 ? soundOptions.length - 1
					: soundOption - 1);
			break;
		case 4: // 右
			soundOption = (byte) (soundOption == soundOptions.length - 1 ? 0
					: soundOption + 1);
			break;
		case 5: // 确定
		case 6:
			// Saved at once; soundOn then decides whether resumeMusic starts the music.
			soundOn = soundOption == 0;
			saveData[0] = soundOn ? (byte) 0 : (byte) 1;
			SaveStore.write(saveData);
			// fromGameMenu marks that settings were opened from the in-game menu, so confirming
			// returns there instead of to the cover menu.
			if (fromGameMenu) {
				fromGameMenu = false;
				startTransition(S_GAME_MENU);
			} else {
				transitionTo(S_MAIN, (byte) 9);
			}
			break;
		}
	}

	private void handleHelpPages() {
		switch (lastKey) {
		case 6: // 左软键
			// The left soft key cycles pages, wrapping from the last page to the first.
			helpPage = (byte) (helpPage == helpPages.length - 1 ? 0
					: helpPage + 1);
			break;
		case 7: // 右软键
			if (fromGameMenu) {
				fromGameMenu = false;
				screenState = S_GAME_MENU;
			} else {
				subScreen = 9;
			}
			break;
		}
	}

	private void handleAboutPages() {
		switch (lastKey) {
		case 6: // 左软键
			helpPage = (byte) (helpPage == aboutPages.length - 1 ? 0
					: helpPage + 1);
			break;
		case 7:
			subScreen = 9;
			break;
		}
	}

	private void handleMenuList() {
		switch (lastKey) {
		case 1: // 上
			selectedIndex = (byte) (selectedIndex == 0 ? gameMenuCount - 1
					: selectedIndex - 1);
			break;
		case 2: // 下
			selectedIndex = (byte) (selectedIndex == gameMenuCount - 1 ? 0
					: selectedIndex + 1);
			break;
		case 5: // 中键
		case 6: // 左软键
			switch (selectedIndex) {
			case 0:
				transitionTo(S_GAME, gameScreen);
				break;
			case 1:
				saveGame();
				// stateTimer is set only when no notice is showing, so repeated saves do not
				// extend it.
				if (stateTimer <= 0)
					stateTimer = 20;
				break;
			case 2:
				fromGameMenu = true;
				transitionTo(S_MAIN, (byte) 1);
				break;
			case 3:
				transitionTo(S_MAIN, (byte) 9);
				// Reopening the cover menu puts its cursor back on the first entry; the cover
				// paint then frees game resources.
				mainMenuIndex = 0;
				break;
			}
			break;
		case 7: // 右软键
			transitionTo(S_GAME, gameScreen);
			break;
		}
	}

	private void handlePause() {
		if (lastKey == 7) { // 右软键
			transitionTo(S_GAME, gameScreen);
		}
	}

	/**
	 * 读取存档提示输入
	 */
	private void handleLoadPrompt() {
		switch (lastKey) {
		case 5: // 中键
		case 6:
			newGame = false;
			// newGame false makes initGame read the save during the loading steps.
			startTransition(S_ENTER);
			break;
		case 7:
			newGame = true;
			startTransition(S_BIRTHDAY);
			presetIndex = zodiacIndex(birthdate[0], birthdate[1]);
			break;
		}
	}

	/**
	 * 出生日输入
	 */
	private void handleBirthdateInput() {
		switch (lastKey) {
		case 1: // 上
			if (birthField == 0) {
				birthdate[0] = birthdate[0] == 1 ? 12
						: (byte) (birthdate[0] - 1);
				// Changing the month clamps the day to the new month's length, so 31 March moved
				// up to February becomes 28; daysInMonth has no leap day, so 29 February cannot be
				// entered.
				if (birthdate[1] > daysInMonth[birthdate[0]]) {
					birthdate[1] = daysInMonth[birthdate[0]];
				}
			} else {
				birthdate[1] = birthdate[1] == 1 ? daysInMonth[birthdate[0]]
						: (byte) (birthdate[1] - 1);
			}
			// The zodiac is recomputed after each change so the label follows the date.
			presetIndex = zodiacIndex(birthdate[0], birthdate[1]);
			break;
		case 2: // 下
			if (birthField == 0) {
				birthdate[0] = birthdate[0] == 12 ? 1
						: (byte) (birthdate[0] + 1);
				if (birthdate[1] > daysInMonth[birthdate[0]]) {
					birthdate[1] = daysInMonth[birthdate[0]];
				}
			} else {
				birthdate[1] = birthdate[1] == daysInMonth[birthdate[0]] ? 1
						: (byte) (birthdate[1] + 1);
			}
			presetIndex = zodiacIndex(birthdate[0], birthdate[1]);
			break;
		case 3: // 左
			birthField = (byte) (birthField == 0 ? birthdate.length - 1
					: birthField - 1);
			break;
		case 4: // 右
			birthField = (byte) (birthField == birthdate.length - 1 ? 0
					: birthField + 1);
			break;
		// newGame true makes initGame use the zodiac preset instead of the save.
		case 5: // 中键
		case 6:
			startTransition(S_ENTER);
			newGame = true;
			break;
		}
	}

	/**
	 * 开场介绍输入
	 */
	private void handleIntroInput() {
		if (lastKey == 7) { // 右软键跳过
			transitionTo(S_GAME, gameScreen);
		}
	}

	/**
	 * 结局文本输入
	 */
	private void handleFinalInput() {
		if (lastKey == 7) { // 右软键跳过
			transitionTo(S_MAIN, (byte) 9);
		}
	}

	private void handleMainScreenInput() {
		// The left soft key opens the game menu from any tab and stops the music.
		if (lastKey == 6) {
			startTransition(S_GAME_MENU);
			selectedIndex = 0;
			stopMusic();
			return;
		}
		switch (menuPage) {
		case 0:
			switch (lastKey) {
			case 1: // 上
			case 2: // 下
				// Up and down toggle between rows by ±2, left and right between columns by ±1;
				// cursor 1 moved down becomes 3.
				menuCursor = (byte) (menuCursor / 2 == 0 ? menuCursor + 2
						: menuCursor - 2);
				break;
			case 3: // 左
			case 4: // 右
				menuCursor = (byte) (menuCursor % 2 == 0 ? menuCursor + 1
						: menuCursor - 1);
				break;
			case 5: // 中键
				switch (menuCursor) {
				case 0:
					// Tab numbers differ from button numbers: button 0 opens tab 1 (stats), button
					// 1 tab 3 (shop), button 2 tab 2 (dialog).
					beginSlideOut((byte) 1);
					messageIndex = 0;
					break;
				case 1:
					beginSlideOut((byte) 3);
					// 检测钱是否达到5000
					if (stats.values[10] < 5000) {
						canBuyTrainer = false;
						messageIndex = 33;
					} else {
						canBuyTrainer = true;
						shopCursor = 0;
						messageIndex = (byte) (shopCursor + 9);
					}
					typewriterPos = 0;
					break;
				case 2:
					beginSlideOut((byte) 2);
					giftIndex = 0;
					// talked is cleared only by resetMenu, so the dialog tab allows one gift or
					// talk per month.
					if (talked) {
						messageIndex = 8;
					}
					break;
				case 3:
					transitionTo(S_GAME, (byte) 1);
					// initMonth runs right away, before the transition finishes, so the plan
					// background built on the first plan paint already sees the new month.
					initMonth();
					break;
				}
				break;
			}
			break;
		case 1:
			switch (lastKey) {
			case 1:
				subIndex = (byte) (subIndex == 0 ? 0 : --subIndex);
				break;
			case 2:
				subIndex = (byte) (subIndex == 0 ? 0 : ++subIndex);
				break;
			case 7:
				beginSlideOut((byte) 0);
				break;
			}
			break;
		case 2:
			switch (lastKey) {
			case 1: // 上
				// Once a choice has been made, the cursor freezes and the tab only shows the
				// reply.
				giftIndex = (byte) (talked ? giftIndex
						: (giftIndex == 0 ? giftNames.length - 1
								: --giftIndex));
				break;
			case 2: // 下
				giftIndex = (byte) (talked ? giftIndex
						: (giftIndex == giftNames.length - 1 ? 0
								: ++giftIndex));
				break;
			case 5: // 中键
				if (!talked) {
					applyGift();
					talked = true;
				}
				break;
			case 7: // 右软键
				beginSlideOut((byte) 0);
				break;
			}
			break;
		case 3:
			switch (lastKey) {
			case 1: // 上
				if (canBuyTrainer) {
					shopCursor = (byte) (shopCursor == 0 ? trainerNames.length - 1
							: --shopCursor);
					messageIndex = (byte) (shopCursor + 9);
					typewriterPos = 0;
				}
				break;
			case 2: // 下
				if (canBuyTrainer) {
					shopCursor = (byte) (shopCursor == trainerNames.length - 1 ? 0
							: ++shopCursor);
					messageIndex = (byte) (shopCursor + 9);
					typewriterPos = 0;
				}
				break;
			case 5: // 中键
				// Requires the bought notice to have expired, so buys are at least 20 paints
				// apart.
				if (canBuyTrainer && stateTimer <= 0) {
					applyTrainerPurchase();
					stateTimer = 20;
				}
				break;
			case 7:
				beginSlideOut((byte) 0);
				break;
			}
			break;
		}
	}

	/**
	 * 行程安排输入
	 */
	private void handleScheduleInput() {
		// 打开游戏菜单
		if (lastKey == 6) {
			startTransition(S_GAME_MENU);
			selectedIndex = 0;
			stopMusic();
		}
		switch (sceneType) {
		case 0:
			switch (lastKey) {
			case 1: // 上
				// Up and down move by whole rows and wrap, so entry 1 moved up becomes 7 and 7
				// moved down becomes 1.
				actionIndex = (byte) (actionIndex / 3 == 0 ? actionIndex + 6
						: actionIndex - 3);
				break;
			case 2: // 下
				actionIndex = (byte) (actionIndex / 3 == 2 ? actionIndex % 3
						: actionIndex + 3);
				break;
			case 3: // 左
				// Left and right step linearly through all nine entries and wrap around.
				actionIndex = (byte) (actionIndex == 0 ? sportNames.length - 1
						: --actionIndex);
				break;
			case 4: // 右
				actionIndex = (byte) (actionIndex == sportNames.length - 1 ? 0
						: ++actionIndex);
				break;
			case 5: // 中键
				scheduleTraining(actionIndex);
				break;
			case 7:
				transitionTo(S_GAME, (byte) 0);
				// Restarts the slide-in so the main screen enters the same way as after resetMenu.
				slideOffset = 12;
				slideIn = true;
				break;
			}
			break;
		case 4: // 确认行程
			switch (lastKey) {
			case 1: // 上
				confirmChoice = (byte) (confirmChoice == 0 ? 1
						: --confirmChoice);
				break;
			case 2: // 下
				confirmChoice = (byte) (confirmChoice == 1 ? 0
						: ++confirmChoice);
				break;
			case 5:
				switch (confirmChoice) {
				case 0:
					// Repeated confirms during the countdown do not restart it.
					if (eventTimer <= 0) {
						messageIndex = 15;
						typewriterPos = 0;
						eventTimer = 50;
					}
					// The save holds the date and stats but not the plan.
					saveGame();
					break;
				case 1:
					// Clears the whole month, forced rest days included, so planning starts again
					// from day 1.
					for (int i = schedule.length - 1; i >= 0; i--) {
						schedule[i] = 0;
					}
					sceneType = 0;
					break;
				}
				break;
			}
			break;
		}
	}

	private void handleTrainingDay() {
		// Left soft key pauses; right soft key abandons the game for the cover menu without
		// saving.
		if (lastKey == 6) {
			startTransition(S_PAUSE);
			stopMusic();
			return;
		} else if (lastKey == 7) {
			transitionTo(S_MAIN, (byte) 9);
			mainMenuIndex = 0;
			return;
		}
		switch (subPhase) {
		case 0:
			// walkDone makes updateTraining count eventTimer up, so after 30 frames any key except
			// the soft keys moves on. At month end the run continues only while age < 20. From
			// the starting age 18 that is two birthdays, after which the final screen follows.
			if (eventTimer >= 30 && walkDone) {
				if (day >= daysThisMonth) {
					if (age < 20) {
						transitionTo(S_GAME, (byte) 0);
						advanceMonth();
						resetMenu();
					} else {
						startTransition(S_FINAL);
					}
				} else {
					day++;
					weekday = weekday == 6 ? 0 : (byte) (weekday + 1);
					initTraining();
				}
			}
			break;
		case 1:
			if (lastKey == 5) { // 中键
				// 礼物
				switch (giftChoice) {
				case 0:
					stats.values[6] += 500;
					stats.values[9] -= 1000;
					stats.values[10] -= 100;
					break;
				case 1:
					stats.values[6] += 50;
					stats.values[7] -= 100;
					break;
				}
				// Clearing subPhase lets updateTraining resume the walk or the wait before it.
				subPhase = 0;
			}
			switch (lastKey) {
			case 1: // 上
			case 2: // 下
				giftChoice = (byte) (giftChoice == 0 ? 1 : 0);
				break;
			}
			break;
		}
	}

	// ////////// 存档 ///////////
	private void loadSaveData() {
		saveData = SaveStore.read();
		// A missing or wrong-size record is replaced by a zeroed 256-byte one and written back,
		// which means sound on and no save.
		if (saveData == null || saveData.length != 256) {
			saveData = new byte[256];
			for (int i = saveData.length - 1; i >= 0; i--) {
				saveData[i] = 0;
			}
			saveData[0] = 0; // 音效
			saveData[2] = 0; // 存档标志
			SaveStore.write(saveData);
		}
		// 音效
		soundOption = (byte) (saveData[0] == 0 ? 0 : 1);
		soundOn = soundOption == 0;
		// 存档标志
		hasSave = saveData[2] != 0;
	}

	/**
	 * 保存
	 */
	private void saveGame() {
		hasSave = true;
		saveData[2] = 1;
		// Layout from offset 30: year as a 4-byte int, then single bytes for month, day, weekday,
		// birth month, birth day and age at 34–39, then eleven 4-byte values from 40.
		int offset = 30;
		SaveStore.writeInt(saveData, offset, year);
		offset += 4;
		saveData[offset] = month;
		saveData[++offset] = day;
		saveData[++offset] = weekday;
		saveData[++offset] = birthdate[0];
		saveData[++offset] = birthdate[1];
		saveData[++offset] = age;
		++offset;
		// Each value goes to offset + k × 4 whatever the loop direction, so bytes 40–83 hold
		// values 0–10 in order, as loadGame reads them.
		for (int k = stats.values.length - 1; k >= 0; k--) {
			SaveStore.writeInt(saveData, offset + k * 4, stats.values[k]);
		}
		SaveStore.write(saveData);
	}

	private void loadGame() {
		int offset = 30;
		// The year is written as an int and narrowed back to short here.
		year = (short) SaveStore.readInt(saveData, offset);
		offset += 4;
		month = saveData[offset];
		day = saveData[++offset];
		weekday = saveData[++offset];
		birthdate[0] = saveData[++offset];
		birthdate[1] = saveData[++offset];
		age = saveData[++offset];
		++offset;
		for (int k = 0; k < stats.values.length; k++) {
			stats.values[k] = SaveStore.readInt(saveData, offset);
			offset += 4;
		}
	}

	// //////////// Player ///////////////
	/**
	 * 播放音乐
	 */
	private void playMidi(String resource) {
		try {
			InputStream midiStream = getClass().getResourceAsStream(resource);
			// If creating the player fails, player stays null and the other music methods do
			// nothing.
			player = null;
			player = Manager.createPlayer(midiStream, "audio/midi");
			player.stop();
			player.realize();
			player.prefetch();
			// Realized and prefetched here so the later start() in resumeMusic has little to do;
			// −1 loops forever and the volume is set to 50 of 100.
			player.setLoopCount(-1);
			volumeControl = (VolumeControl) player.getControl("VolumeControl");
			volumeControl.setLevel(50);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void resumeMusic() {
		if (player != null && soundOn) {
			try {
				// Per JSR-135, start() on a player that is already started returns at once, so
				// calling it every frame is harmless.
				player.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void stopMusic() {
		try {
			if (player != null)
				player.stop();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}

	private void releaseMusic() {
		stopMusic();
		if (player != null) {
			player.close();
			player = null;
		}
		System.gc();
	}

	// ///////////// tools ///////////
	public static Image loadImage(String path) {
		Image image = null;
		try {
			// A missing or bad image is printed and returned as null.
			image = Image.createImage(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return image;
	}

	/**
	 * 取得随机数
	 */
	private int randomRange(int min, int max) {
		// >>> 1 clears the sign bit so % yields 0 to max − min − 1, making max exclusive; (0, 5)
		// gives 0–4.
		return (random.nextInt() >>> 1) % (max - min) + min;
	}

	/**
	 * 按宽度折行，制表符替换为两个全角空格
	 */
	public static final String[] wrapText(String s, Font font, int width) {
		if (s == null) {
			return null;
		}
		// The width is raised to at least one CJK glyph.
		if (width < font.charWidth('哈')) {
			width = font.charWidth('哈');
		}
		int index = 0;
		int lineWidth = 0;
		Vector lines = new Vector();
		while (s.length() > index) {
			char ch = s.charAt(index);
			switch (ch) {
			// The tab becomes two ideographic spaces, and the loop re-reads the same index without
			// advancing, so the spaces are measured like any other character.
			case '\t': {
				StringBuffer buffer = new StringBuffer(s);
				buffer.deleteCharAt(index);
				buffer.insert(index, "\u3000\u3000");
				s = buffer.toString();
				continue;
			}
			case '\n':
				lines.addElement(s.substring(0, index));
				s = s.substring(index + 1);
				lineWidth = 0;
				index = 0;
				continue;
			default:
				// A character that would overflow starts the next line; for example a width of 216
				// with 12-pixel glyphs fits 18 per line.
				if (lineWidth + font.charWidth(ch) > width) {
					lines.addElement(s.substring(0, index));
					s = s.substring(index);
					lineWidth = 0;
					index = 0;
					continue;
				}
				lineWidth += font.charWidth(ch);
				index++;
				continue;
			}
		}
		// The remainder becomes the last line, so the result always has at least one entry,
		// possibly empty.
		lines.addElement(s);
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	/**
	 * 按每页行数分页
	 */
	public static final String[][] paginateLines(String[] lines, int perPage) {
		// Page count rounds up: 20 lines at 18 per page give 2 pages of 18 and 2 lines.
		String[][] pages = new String[lines.length % perPage == 0 ? lines.length / perPage
				: lines.length / perPage + 1][];
		Vector page = new Vector();
		int pageIndex = 0;
		for (int i = 0; i < lines.length; i++) {
			page.addElement(lines[i]);
			if ((i + 1) % perPage == 0 || i == lines.length - 1) {
				pages[pageIndex] = new String[page.size()];
				page.copyInto(pages[pageIndex]);
				page.removeAllElements();
				pageIndex++;
			}
		}
		return pages;
	}

	/**
	 * 取得按分隔符拆分后的第几段
	 */
	private String pickLine(String s, String separator, byte lineIndex) {
		Vector parts = new Vector();
		int start = 0;
		int count = 0;
		boolean done = false;
		while (!done) {
			int end = s.indexOf(separator, start);
			if (end == -1) {
				end = s.length();
				done = true;
			}
			parts.addElement(s.substring(start, end));
			start = end + 1;
			// Collection stops once lineIndex + 1 parts exist, and start moves one character past
			// each separator, so "a\nb\nc" with index 1 returns "b".
			if (count >= lineIndex) {
				done = true;
			}
			count++;
		}
		return (String) parts.elementAt(lineIndex);
	}

	// 0~90度正弦表(放大256倍)
	private static final short[] sineTable = { 0, 4, 8, 13, 17, 22, 26, 31, 35, 40,
			44, 48, 53, 57, 61, 66, 70, 74, 79, 83, 87, 91, 95, 100, 104, 108,
			112, 116, 120, 124, 127, 131, 135, 139, 143, 146, 150, 154, 157, 161,
			164, 167, 171, 174, 177, 181, 184, 187, 190, 193, 196, 198, 201, 204,
			207, 209, 212, 214, 217, 219, 221, 223, 226, 228, 230, 232, 233, 235,
			237, 238, 240, 242, 243, 244, 246, 247, 248, 249, 250, 251, 252, 252,
			253, 254, 254, 255, 255, 255, 255, 255, 256 };

}
