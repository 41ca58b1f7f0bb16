/*
 * Plays whole games through GameDriver with the soft keys, select, the arrows and clock ticks, and
 * checks scenes, texts, stats and saved values. Stats are set with restore, which saves the game,
 * overwrites keys such as prop0 (health), prop1 (psyche) and prop2 (money), and then restores it.
 * Every test starts its own new game.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** Jobs 4 to 10: a game played with the soft keys, select and the arrows while the clock runs. */
public class PlayTest {
	/**
	 * The ordinary mood, reached from c/glowny/ on the first tick when health and psyche are both
	 * 600000.
	 */
	static final String NORMAL = "c/glowny/sklonny_do_zabawy/stany_normalny/";

	/**
	 * saveState runs first, so the value read belongs to the running game and not to an older
	 * save.
	 */
	static String saved(GameDriver game, String key) {
		game.midlet.saveState();
		return AppStorage.getString(key);
	}

	@Test
	public void newBubuStartsAFreshGameAndTheClockMovesHimIntoHisMood() throws Exception {
		GameDriver game = GameDriver.newGame();
		assertEquals(0, game.canvas.mode);
		assertEquals("c/glowny/", game.scene());

		game.ticks(1);
		assertEquals(NORMAL, game.scene());
		assertEquals("Bubu is healthy", game.shown("messageText"));
		// A new game starts with psyche and condition at 600000 and with 200 on the money counter.
		assertEquals(600000, game.shown("psyche"));
		assertEquals(600000, game.shown("condition"));
		assertEquals(200, game.shown("counter"));
		assertEquals(Arrays.asList("Parties", "Food", "Medical care", "Combat", "Main menu"), GameDriver.labels(game.canvas.mainMenu));
	}

	@Test
	public void theMoodFollowsHealthAndPsyche() throws Exception {
		GameDriver game = GameDriver.newGame();
		// Each row holds health, psyche, the scene expected after one tick and its message. Psyche
		// 950000 gives "cool" even at 300000 health, whereas psyche 600000 at that health gives
		// "sick".
		String[][] cases = {
				{ "600000", "800000", "c/glowny/sklonny_do_zabawy/stany_zadowolony/", "Bubu is happy" },
				{ "600000", "950000", "c/glowny/sklonny_do_zabawy/stany_wyluzowany/", "Bubu feels cool" },
				{ "300000", "950000", "c/glowny/sklonny_do_zabawy/stany_wyluzowany/", "Bubu feels cool" },
				{ "600000", "100000", "c/glowny/stany_zdenerwowany/", "Bubu is upset" },
				{ "300000", "600000", "c/glowny/stany_chory/", "Bubu is sick" },
				{ "0", "600000", "stany_martwy/", "Bubu is dead" } };
		for (int i = 0; i < cases.length; i++) {
			// State goes back to c/glowny/ so that each case starts from the root scene and not
			// from the last mood.
			game.restore("state", "c/glowny/", "prop0", cases[i][0], "prop1", cases[i][1]);
			game.ticks(1);
			assertEquals(cases[i][2], game.scene());
			assertEquals(cases[i][3], game.shown("messageText"));
		}
	}

	@Test
	public void infoShowsTheStatsAndTheSceneInfoThenBackReturnsToTheGame() throws Exception {
		GameDriver game = GameDriver.newGame();
		game.ticks(1);
		// The left soft key opens info in mode 1, and the same key closes it back to mode 0.
		game.key(GameDriver.LEFT_SOFT);
		assertEquals(1, game.canvas.mode);
		assertEquals(Boolean.TRUE, game.shown("showInfo"));
		assertTrue(game.canvas.infoText.startsWith("Maintain Bubu's health and psyche"));
		game.key(GameDriver.DOWN);
		assertEquals(1, game.shown("textScroll"));

		game.key(GameDriver.LEFT_SOFT);
		assertEquals(0, game.canvas.mode);
		assertEquals(Boolean.FALSE, game.shown("showInfo"));
	}

	@Test
	public void actionMenuBuysAMealThatRunsItsSceneAndReturns() throws Exception {
		GameDriver game = GameDriver.newGame();
		game.ticks(1);
		game.key(GameDriver.RIGHT_SOFT);
		// The right soft key opens the action menu in mode 2; the left soft key later goes back up
		// one level.
		assertEquals(2, game.canvas.mode);
		game.choose("Food");
		assertEquals(Arrays.asList("Bubbler (5)", "Water (1)", "Gelonade (2)"), GameDriver.labels(game.canvas.currentMenu));
		game.key(GameDriver.LEFT_SOFT);
		assertEquals("Parties", game.canvas.currentMenu.getVisibleItem(0).label);

		game.choose("Food");
		game.choose("Water (1)");
		assertEquals("jedzenie_foda/", game.scene());
		assertEquals("Good water is good for health!", game.canvas.infoText);
		game.key(GameDriver.SELECT);
		game.ticks(1);
		// Water costs 1, so the counter shows 199 after the next tick.
		assertEquals(199, game.shown("counter"));

		// These 199 ticks plus the one before make 200, which ends the water scene and raises
		// condition.
		game.ticks(199);
		assertEquals(NORMAL, game.scene());
		assertEquals("Water increases health of your favourite hero.", game.canvas.infoText);
		assertTrue((Integer) game.shown("condition") > 600000);
	}

	@Test
	public void tooLittleMoneyShowsCantAffordAndChangesNothing() throws Exception {
		GameDriver game = GameDriver.newGame();
		game.ticks(1);
		// Money 4 is below the bubbler's 5, so only a text screen shows: the scene stays and the
		// saved money stays 4.
		game.restore("prop2", "4");
		game.action("Food", "Bubbler (5)");
		assertEquals(1, game.canvas.mode);
		assertEquals("Poor guy! You can't afford the bubbler. Bubu wants food!", game.canvas.infoText);
		assertEquals(NORMAL, game.scene());
		assertEquals("4", saved(game, "prop2"));
	}

	@Test
	public void refusingAWishCostsPsycheAndForFoodHealth() throws Exception {
		GameDriver game = GameDriver.newGame();
		game.ticks(1);
		// Psyche-draining play timer prop16 is huge and food timer prop17 is 21, so the food wish
		// comes within 500 ticks; swapping them later brings the play wish.
		game.restore("prop16", "100000000", "prop17", "21");
		game.ticks(500);
		assertEquals("c/chcejesc/", game.scene());
		assertEquals("Bubu wants food...", game.canvas.infoText);
		game.key(GameDriver.SELECT);
		game.key(GameDriver.RIGHT_SOFT);
		// During a wish the action menu offers only the matching action, Refuse wish and Main
		// menu.
		assertEquals(Arrays.asList("Food", "Refuse wish", "Main menu"), GameDriver.labels(game.canvas.currentMenu));
		game.choose("Refuse wish");
		assertEquals("But... Bubu is hungry...", game.canvas.infoText);
		assertEquals("c/glowny/", game.scene());
		// Refusing food takes psyche from 600000 to 550000 and health from 600000 to 500000.
		assertEquals("550000", saved(game, "prop1"));
		assertEquals("500000", saved(game, "prop0"));

		game.key(GameDriver.SELECT);
		game.ticks(1);
		game.restore("prop16", "21", "prop17", "100000000");
		game.ticks(500);
		assertEquals("c/chcezabawy/", game.scene());
		game.key(GameDriver.SELECT);
		game.key(GameDriver.RIGHT_SOFT);
		assertEquals(Arrays.asList("Parties", "Refuse wish", "Main menu"), GameDriver.labels(game.canvas.currentMenu));
		game.choose("Refuse wish");
		assertEquals("But... Bubu wants to play...", game.canvas.infoText);
		// Refusing play takes a further 100000 of psyche, down to 450000, and leaves health at
		// 500000.
		assertEquals("450000", saved(game, "prop1"));
		assertEquals("500000", saved(game, "prop0"));
	}

	@Test
	public void straitJacketHidesPartiesAndMedicalCareUntilItComesOff() throws Exception {
		GameDriver game = GameDriver.newGame();
		game.ticks(1);
		game.action("Medical care", "Strait jacket (5)");
		assertEquals("stany_kaftan/", game.scene());
		game.key(GameDriver.SELECT);
		game.key(GameDriver.RIGHT_SOFT);
		// With the jacket on, only these two items are visible.
		assertEquals(Arrays.asList("Jacket off", "Main menu"), GameDriver.labels(game.canvas.currentMenu));

		game.choose("Jacket off");
		assertEquals("c/glowny/", game.scene());
		// After the jacket comes off, Parties and Medical care return, while Food and Combat stay
		// hidden.
		assertEquals(Arrays.asList("Parties", "Medical care", "Main menu"), GameDriver.labels(game.canvas.mainMenu));
	}

	@Test
	public void attackingAnOpponentRunsTheCombatToAWin() throws Exception {
		GameDriver game = GameDriver.newGame();
		game.ticks(1);
		// wish timers so large that no wish comes while the fight goes on
		game.restore("prop3", "1000", "prop16", "100000000", "prop17", "100000000");
		game.action("Combat", "Leim Duck");
		assertEquals("walka_balbinka/", game.scene());
		assertEquals(" Hah! Leim Duck is sitting duck! It will be a massacre!", game.canvas.infoText);
		game.key(GameDriver.SELECT);
		game.key(GameDriver.RIGHT_SOFT);
		assertEquals(Arrays.asList("Attack", "Escape", "Main menu"), GameDriver.labels(game.canvas.currentMenu));

		game.choose("Attack");
		// playUntil ticks and dismisses each text screen until the win scene begins.
		game.playUntil("walka_zwyciestwo/");
		assertTrue(game.canvas.infoText, game.canvas.infoText.matches("You win. Bubu gains \\d+ smight points and earns 40 dandarbucks"));
		// The win adds 40 to the starting 200, and prop3 rises above the 1000 set before the
		// fight.
		assertEquals("240", saved(game, "prop2"));
		assertTrue(Integer.parseInt(saved(game, "prop3")) > 1000);
		game.playUntil("c/glowny/");
	}

	@Test
	public void trainingNeedsHalfHealthAndDefeatAndEscapeCostTheirShare() throws Exception {
		GameDriver game = GameDriver.newGame();
		game.ticks(1);
		// Health of 499999 is one below half of 1000000, so training is refused and the scene
		// stays normal.
		game.restore("prop0", "499999");
		game.action("Combat", "Training");
		assertEquals("Bubu is too weak to train.", game.canvas.infoText);
		assertEquals(NORMAL, game.scene());

		game = GameDriver.newGame();
		game.ticks(1);
		// Psyche 0 makes the easiest opponent a sure loss.
		game.restore("prop1", "0");
		game.action("Combat", "Leim Duck");
		assertEquals("Today Bubu is so weak. Even Leim Duck could beat him.", game.canvas.infoText);
		game.key(GameDriver.SELECT);
		game.action("Attack");
		game.playUntil("walka_porazka2/");
		assertEquals("Great. Bubu has lost. Are you satisfied now?", game.canvas.infoText);
		// 198 combat ticks of 500 each, then the defeat's 200000
		assertEquals("301000", saved(game, "prop0"));
		// Psyche stays at 0 after the defeat.
		assertEquals("0", saved(game, "prop1"));

		game = GameDriver.newGame();
		game.ticks(1);
		game.restore("prop3", "99");
		game.action("Combat", "Psychotec");
		// The percentage is only matched as digits; the double space is part of the expected text.
		assertTrue(game.canvas.infoText, game.canvas.infoText.matches("Bubu has  \\d+% chance of beating Psychotec."));
		game.key(GameDriver.SELECT);
		game.action("Escape");
		assertEquals("c/glowny/", game.scene());
		assertEquals("Bubu is sad. Psychotec was so scary!", game.canvas.infoText);
		// Escaping costs 200000 psyche, from 600000 down to 400000.
		assertEquals("400000", saved(game, "prop1"));
	}

	@Test
	public void theRabbitComesAtZeroAndTheEndOffersTheMainMenuWithoutContinue() throws Exception {
		GameDriver game = GameDriver.newGame();
		game.ticks(1);
		// one step before the last rocket, and no wishes on the way to the Rabbit
		game.restore("prop14", "401", "prop16", "100000000", "prop17", "100000000");
		// A single tick from 401 brings the last rocket scene.
		game.ticks(1);
		assertEquals("rakieta/", game.scene());
		assertTrue(game.canvas.infoText, game.canvas.infoText.contains("is only 1 light year from Bubu's world."));

		game.playUntil("walka_krolik/");
		// By the Rabbit fight, prop14 has counted down to 0.
		assertEquals("0", saved(game, "prop14"));
		// The fight can end either way, so either end scene stops the play.
		game.playUntil("stany_zwyciestwo/", "stany_martwy/");
		game.key(GameDriver.SELECT);
		game.key(GameDriver.RIGHT_SOFT);
		assertEquals(3, game.canvas.mode);
		// Once the game has ended, the main menu offers no Continue.
		assertEquals(Arrays.asList("New Bubu", "Help", "Intro", "Quit"), GameDriver.labels(game.canvas.currentMenu));
	}
}
