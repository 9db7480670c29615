package com.example.base

/**
 * @Description Repository空页面
 */
class EmptyRepository : BaseRepository() {
}
