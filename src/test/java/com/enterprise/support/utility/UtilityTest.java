package com.enterprise.support.utility;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.DriverManager;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import nl.justobjects.pushlet.core.Event;
import nl.justobjects.pushlet.core.Session;
import nl.justobjects.pushlet.core.SessionManager;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.IndexWriterConfig.OpenMode;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;
import org.junit.Test;

public class UtilityTest {

	public interface Main {
		void run() throws Exception;
	}

	/**
	 * System.out is swapped for an autoflushing UTF-8 buffer and restored in finally, even if main
	 * throws, and the bytes are then decoded with the same charset; output printed by other
	 * threads in the meantime is captured too.
	 */
	public static String run(Main main) throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		System.setOut(new PrintStream(output, true, "UTF-8"));
		try {
			main.run();
		} finally {
			System.setOut(console);
		}
		return output.toString("UTF-8");
	}

	@Test
	public void pushletEventReachesTheJoinedSession() throws Exception {
		Event join = new Event("join");
		join.setField("p_id", "X");
		// The stub's createSession returns a random UUID, so the id X must come from the manager
		// class named in pushlet.properties, which takes the id from p_id.
		Session session = SessionManager.getInstance().join(join);
		assertEquals("X", session.getId());
		// A second join with the same p_id gets a different id, and a join with no p_id still gets
		// an id.
		assertNotEquals("X", SessionManager.getInstance().join(join).getId());
		assertNotNull(SessionManager.getInstance().join(new Event("join")).getId());
		PushletUtility.dispatcherEvent(PushletUtility.KEY_SUBJECT, "X", "refresh", new Enterprise().set("id", 7));
		// poll returns the event that dispatcherEvent queued on the first session, the one with id
		// X; if nothing was queued it returns null and the next line fails.
		Event event = session.getQueue().poll();
		assertEquals("refresh", event.getField("action"));
		assertEquals("{\"id\":7}", event.getField("data"));
		assertEquals("null", run(() -> PushletUtility.main(null)).trim());
	}

	@Test
	public void h2ServerAcceptsTcpConnections() throws Exception {
		// The server must listen on localhost port 9092; stopServer runs in finally so the port is
		// freed even when the connection fails.
		H2ServerManager.main(null);
		try {
			DriverManager.getConnection("jdbc:h2:tcp://localhost:9092/~/.enterprise/h2test", "sa", "").close();
		} finally {
			H2ServerManager.stopServer();
		}
	}

	@Test
	public void luceneIndexesAddsAndUpdates() throws Exception {
		FSDirectory directory = FSDirectory.open(new File("c://index"));
		// OpenMode.CREATE empties the index before the kept document is added, so kept is still
		// found afterwards only if LuceneUtility.main adds to the index instead of recreating it.
		IndexWriter earlier = new IndexWriter(directory, new IndexWriterConfig(Version.LUCENE_36, new StandardAnalyzer(Version.LUCENE_36)).setOpenMode(OpenMode.CREATE));
		Document kept = new Document();
		kept.add(new Field("path", "c://kept.text", Field.Store.YES, Field.Index.NOT_ANALYZED));
		earlier.addDocument(kept);
		earlier.close();
		LuceneUtility.main(null);
		IndexSearcher searcher = new IndexSearcher(IndexReader.open(directory));
		assertEquals(1, searcher.search(new TermQuery(new Term("path", "c://text.text")), 1).totalHits);
		assertEquals(1, searcher.search(new TermQuery(new Term("path", "c://kept.text")), 1).totalHits);
		// Both documents share one NOT_ANALYZED path. The first is added and the second goes
		// through update, so a single hit for the path, with content second, shows that update
		// replaced the first document by its path term.
		for (String content : new String[] { "first", "second" }) {
			Document document = new Document();
			document.add(new Field("path", "c://other.text", Field.Store.YES, Field.Index.NOT_ANALYZED));
			document.add(new Field("content", content, Field.Store.YES, Field.Index.ANALYZED));
			if (content.equals("first")) {
				LuceneUtility.getInstance().add(document);
			} else {
				LuceneUtility.getInstance().update(document);
			}
		}
		// IndexReader.open gives a snapshot, so a new searcher is needed to see the add and the
		// update.
		searcher = new IndexSearcher(IndexReader.open(directory));
		assertEquals(1, searcher.search(new TermQuery(new Term("path", "c://other.text")), 5).totalHits);
		assertEquals(1, searcher.search(new TermQuery(new Term("content", "second")), 5).totalHits);
	}

	@Test
	public void freemarkerUtilityRendersFromAboveConfHome() throws Exception {
		File home = new File(Configuration.ConfHomeDirectory);
		File template = new File(home, "utility-test.ftl");
		// The template lies in the configuration home but is named as home.getName() plus the file
		// name, so builerTemplate resolves names against the home's parent folder.
		Files.write(template.toPath(), "${input.name} ${input.day?string(\"yyyy\")}".getBytes());
		File out = File.createTempFile("rendered", ".txt");
		Enterprise input = new Enterprise().set("name", "张三").set("day", new SimpleDateFormat("yyyy").parse("2020"));
		try {
			assertTrue(FreemarkerUtility.builerTemplate(home.getName() + "/utility-test.ftl", input, out.getPath()));
		} finally {
			template.delete();
		}
		// Reading the output as UTF-8 checks that the non-ASCII name survived; a template that
		// cannot be found returns false instead of throwing.
		assertEquals("张三 2020", new String(Files.readAllBytes(out.toPath()), "UTF-8"));
		assertFalse(FreemarkerUtility.builerTemplate("missing.ftl", input, out.getPath()));
	}

	@Test
	public void configurationIsAbsoluteAndRoundTrips() throws Exception {
		assertEquals(new File("target").getAbsolutePath(), Configuration.LibDirectory);
		assertEquals("false", Configuration.get().getString("web_info_in_cookie"));
		assertEquals("10", Configuration.getProperties("/config/config.properties").getProperty("pagesize"));
		File file = File.createTempFile("config", ".properties");
		Properties properties = new Properties();
		properties.setProperty("key", "值");
		// The round trip by absolute path must give equal Properties, non-ASCII value included.
		Configuration.store(file.getPath(), properties);
		assertEquals(properties, Configuration.getPropertiesByAbsolutePath(file.getPath()));
		assertTrue(run(() -> Configuration.main(null)).contains("pagesize=10"));
	}

	@Test
	public void dataFormatRules() throws Exception {
		// 2024-02-29 is a leap day and parses, while 20230229 below returns null, so an impossible
		// date is rejected rather than rolled into March.
		Date day = DataFormat.StringFormtDate("2024-02-29");
		assertEquals("2024-02-29", DataFormat.DateFormtString(day));
		assertEquals("2024年02月29日", DataFormat.StringFormtDateCN(day));
		assertEquals(day, DataFormat.SimpleStringFormDate("20240229"));
		assertNull(DataFormat.SimpleStringFormDate("20230229"));
		assertNull(DataFormat.SimpleStringFormDate("2023"));
		// A k suffix multiplies by 1024 (2k is 2048), M by 1024*1024, and a bare number is bytes;
		// getByteCNM reports 0 bytes as 1K.
		assertEquals(Long.valueOf(2048), DataFormat.getByteSize("2k"));
		assertEquals(Long.valueOf(3 * 1024 * 1024), DataFormat.getByteSize("3M"));
		assertEquals(Long.valueOf(100), DataFormat.getByteSize("100"));
		assertEquals("1K", DataFormat.getByteCNM(0L));
		assertEquals("2K", DataFormat.getByteCNM(2048L));
		assertEquals("5M", DataFormat.getByteCNM(5L * 1024 * 1024));
		assertEquals("3G", DataFormat.getByteCNM(3L * 1024 * 1024 * 1024));
		long hour = 60 * 60 * 1000L;
		SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Strings in yyyy-MM-dd HH:mm:ss form and Dates are both accepted; the current moment
		// gives 1分钟 rather than zero, and an unparseable string returns 日期错误 instead of throwing.
		assertEquals("昨天", DataFormat.getTimeDifference(full.format(new Date(System.currentTimeMillis() - 25 * hour))));
		assertEquals("前天", DataFormat.getTimeDifference(new Date(System.currentTimeMillis() - 49 * hour)));
		assertEquals("3小时", DataFormat.getTimeDifference(new Date(System.currentTimeMillis() - 3 * hour - 1000)));
		assertEquals("2年", DataFormat.getTimeDifference(new Date(System.currentTimeMillis() - 800 * 24 * hour)));
		assertEquals("1分钟", DataFormat.getTimeDifference(new Date()));
		assertEquals("日期错误", DataFormat.getTimeDifference("yesterday"));
		assertEquals(Integer.valueOf(12), DataFormat.ObjectFormatInteger("12"));
		assertEquals(Integer.valueOf(0), DataFormat.ObjectFormatInteger("twelve"));
		assertEquals(Integer.valueOf(0), DataFormat.ObjectFormatInteger(null));
		List<Future<Boolean>> checks = new ArrayList<Future<Boolean>>();
		// Four threads each round-trip their own date 5000 times (i=1 gives 2001-01-11, i=4 gives
		// 2004-04-14); a false result means concurrent calls disturbed each other.
		for (int i = 1; i <= 4; i++) {
			String text = "200" + i + "-0" + i + "-1" + i;
			checks.add(Executors.newSingleThreadExecutor().submit(() -> {
				for (int n = 0; n < 5000; n++) {
					if (!text.equals(DataFormat.DateFormtString(DataFormat.StringFormtDate(text)))) {
						return false;
					}
				}
				return true;
			}));
		}
		for (Future<Boolean> check : checks) {
			assertTrue(check.get());
		}
		TimeZone zone = TimeZone.getDefault();
		try {
			// getDay(1) must be tomorrow at 12:59:59 in the zone in effect at the call, and GMT
			// and GMT+12:00 give instants twelve hours apart, so a zone fixed earlier fails one of
			// the rounds. Whole seconds are compared because the Calendar keeps the current
			// milliseconds.
			for (String id : new String[] { "GMT", "GMT+12:00" }) {
				TimeZone.setDefault(TimeZone.getTimeZone(id));
				Calendar tomorrow = Calendar.getInstance();
				tomorrow.add(Calendar.DAY_OF_MONTH, 1);
				tomorrow.set(Calendar.HOUR_OF_DAY, 12);
				tomorrow.set(Calendar.MINUTE, 59);
				tomorrow.set(Calendar.SECOND, 59);
				assertEquals(tomorrow.getTimeInMillis() / 1000, DataFormat.getDay(1).getTime() / 1000);
			}
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void validationAndEnterpriseRules() {
		// null, blank text, empty collections, an empty Enterprise and empty arrays count as
		// empty, but 0 does not; ("none", "n/a", "none") is empty while ("some", "none") is not.
		assertTrue(Validation.isEmpty(null));
		assertTrue(Validation.isEmpty("  "));
		assertTrue(Validation.isEmpty("none", "n/a", "none"));
		assertFalse(Validation.isEmpty("some", "none"));
		assertTrue(Validation.isEmpty(Collections.emptyList()));
		assertTrue(Validation.isEmpty(new Enterprise()));
		assertTrue(Validation.isEmpty(new String[0]));
		assertFalse(Validation.isEmpty(Arrays.asList(1)));
		assertFalse(Validation.isEmpty(0));
		assertTrue(Validation.isDate("2024-02-29"));
		assertFalse(Validation.isDate("2023-02-29"));

		// getPrimary reports id, the key set just before setPrimary; equals compares by text, so
		// the stored int 30 matches "30", and a missing key is unequal even to null.
		Enterprise user = new Enterprise("orup_user").set("id", "seq.nextval").setPrimary().set("age", 30);
		assertEquals("orup_user", user.getTableName());
		assertEquals("id", user.getPrimary());
		assertTrue(user.equals("age", "30"));
		assertFalse(user.equals("age", "31"));
		assertFalse(user.equals("missing", null));
		assertNull(user.getString("missing"));
		assertEquals("def", user.getStringByDefaultValue("missing", "def"));
		assertEquals(Integer.valueOf(30), user.getInt("age"));
	}
}
