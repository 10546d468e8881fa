/*
 * Keeps one process-wide Lucene index writer over an on-disk directory and offers add and update
 * calls that commit after every change. The singleton is built eagerly when the class loads, so
 * the writer is opened before getInstance first returns. update replaces documents matched by
 * their "path" field, while add appends without checking for an existing path. main indexes one
 * sample document with a path field and a content field.
 */
package com.enterprise.support.utility;

import java.io.File;
import java.io.IOException;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.FieldInfo;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

public class LuceneUtility {

	private IndexWriter indexWriter = null;
	private StandardAnalyzer analyzer = null;
	private IndexSearcher searcher = null;
	/**
	 * Created during static initialization, so the constructor's index opening runs once per class
	 * loader.
	 */
	private static LuceneUtility luceneUtility = new LuceneUtility();

	private IndexWriterConfig indexWriterConfig =new IndexWriterConfig(Version.LUCENE_31,analyzer);
	
	private LuceneUtility() {
		try {
			this.analyzer = new StandardAnalyzer(Version.LUCENE_34);
			this.indexWriter = new IndexWriter(FSDirectory.open(new File("c://index")),
					this.analyzer, IndexWriter.MaxFieldLength.LIMITED);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void update(Document document) {
		try {
			// updateDocument deletes every document whose path term equals this document's path,
			// then adds this one; commit makes the change durable and visible to readers opened
			// afterwards.
			this.indexWriter.updateDocument(new Term("path", document.get("path")), document);
			this.indexWriter.commit();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public void add(Document document) {
		try {
			this.indexWriter.addDocument(document);
			this.indexWriter.commit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static LuceneUtility getInstance() {
		return LuceneUtility.luceneUtility;
	}

	public static void main(String[] args) {
		LuceneUtility luceneUtility = LuceneUtility.getInstance();
		Document document = new Document();
		// The path is stored and indexed unanalyzed, with frequencies and positions dropped, so it
		// works as the exact-match key that update relies on.
		Field path = new Field("path", "c://text.text", Field.Store.YES,
				Field.Index.NOT_ANALYZED_NO_NORMS);
		path.setIndexOptions(FieldInfo.IndexOptions.DOCS_ONLY);
		Field content = new Field("content", "=============", Field.Store.YES,
				Field.Index.ANALYZED);
		document.add(path);
		document.add(content);
		luceneUtility.add(document);
	}
}
