/* Keeps each table's header row in view while the page scrolls. */
document.addEventListener('DOMContentLoaded', function () {
    var heads = document.querySelectorAll('table thead');
    for (var i = 0; i < heads.length; i++) {
        heads[i].style.position = 'sticky';
        heads[i].style.top = '0';
    }
});
