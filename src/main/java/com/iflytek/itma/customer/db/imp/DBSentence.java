/*
 * Declares access to Sentence data under the IDB contract, plus lookups of titles by level and of
 * sentences by parent. As written, every query returns null and every write returns false without
 * touching any database.
 */
package com.iflytek.itma.customer.db.imp;

import com.iflytek.itma.customer.db.IDB;
import com.iflytek.itma.customer.ui.app.bean.Sentence;
import com.iflytek.itma.customer.ui.app.bean.SentenceTitle;

import java.util.List;

public class DBSentence implements IDB<Sentence> {

    public List<SentenceTitle> queryAllTitleByLevel(int level) {
        return null;
    }

    public List<Sentence> queryAllByParentId() {
        return null;
    }

    @Override
    public List<Sentence> queryByPage(int page) {
        return null;
    }

    @Override
    public List<Sentence> queryAll() {
        return null;
    }

    @Override
    public boolean save(Sentence data) {
        return false;
    }

    @Override
    public boolean update(Sentence data) {
        return false;
    }

    @Override
    public boolean delete(Sentence data) {
        return false;
    }

    @Override
    public boolean deleteAll() {
        return false;
    }
}
