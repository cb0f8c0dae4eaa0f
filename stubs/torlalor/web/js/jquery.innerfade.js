/*
 * Stand-in for the jquery.innerfade plugin: shows the children of each matched container one at a
 * time, in sequence, fading to the next every `timeout` ms over `speed` ms.
 */
(function ($) {
    $.fn.innerfade = function (options) {
        var settings = $.extend({speed: 1000, timeout: 6000, type: 'sequence', containerheight: 'auto'}, options);
        return this.each(function () {
            var container = $(this).css({position: 'relative', height: settings.containerheight});
            var items = container.children();
            if (items.length < 2) {
                return;
            }
            items.css({position: 'absolute', width: '100%'}).hide().eq(0).show();
            var current = 0;
            setInterval(function () {
                var next = (current + 1) % items.length;
                items.eq(current).fadeOut(settings.speed);
                items.eq(next).fadeIn(settings.speed);
                current = next;
            }, settings.timeout);
        });
    };
})(jQuery);
